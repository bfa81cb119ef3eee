/*
 * Mutable pointer sample in A/B coordinates with press state, wheel and right button. It is reset
 * to the centre, 0.5, with state 0 on creation.
 */
package dsp.output;

public class PointerAB
{
	public int				State;
	public float			SA;
	public float			SB;
	public float			Wheel;
	public boolean			RightButton;
	
	public PointerAB()
	{
		Clear();
	}
	
	
	void Clear()
	{
		State		= 0;
		SA			= 0.5f;
		SB			= 0.5f;
		Wheel			= 0;
		RightButton = false;
	}
	
	
	public void Copy(PointerAB theOther)
	{
		State		= theOther.State;
		SA			= theOther.SA;
		SB			= theOther.SB;
		Wheel			= theOther.Wheel;
		RightButton	= theOther.RightButton;
	}
}
