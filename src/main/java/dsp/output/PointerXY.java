/*
 * Mutable pointer sample in X/Y coordinates. BaseState records the incoming state next to State,
 * which may be rewritten. A new or cleared pointer sits at the centre, 0.5, with state 0.
 */
package dsp.output;

public class PointerXY
{
	public int				BaseState;
	public int				State;
	public float			SX;
	public float			SY;
	public float			Wheel;
	public boolean			RightButton;
	
	public PointerXY()
	{
		Clear();
	}	
	
	public void Clear()
	{
		BaseState	= 0;
		State		= 0;
		SX			= 0.5f;
		SY			= 0.5f;
		Wheel		= 0;
		RightButton = false;
	}
	
	
	public void Copy(PointerXY theOther)
	{
		BaseState	= theOther.BaseState;
		State		= theOther.State;
		SX			= theOther.SX;
		SY			= theOther.SY;
		Wheel		= theOther.Wheel;
		RightButton	= theOther.RightButton;
	}	
	
	/**
	 * Converts an A/B pointer: SA becomes SX, SB becomes SY, and BaseState starts equal to State.
	 */
	public void Copy(PointerAB theOther)
	{
		BaseState	= theOther.State;
		State		= theOther.State;
		SX			= theOther.SA;
		SY			= theOther.SB;
		Wheel		= theOther.Wheel;
		RightButton	= theOther.RightButton;
	}
}
