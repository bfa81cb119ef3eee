/*
 * Holds one peak's sample index, position and value, and Clear marks it empty with Index -1, Pos
 * 0.5 and Value 0.
 */
package dsp;

public class DspPeak
{
	public int Index;
	public float Pos;
	public float Value;
	
	DspPeak()
	{
		Clear();
	}
	
	void Set( DspPeak theOther )
	{
		 Index = theOther.Index;
		 Pos = theOther.Pos;
		 Value = theOther.Value;
	}
	
	void Set( int theIndex, float thePos, float theValue )
	{
		 Index = theIndex;
		 Pos = thePos;
		 Value = theValue;
	}
	
	void Clear()
	{
		Index = -1;
		Pos = 0.5f;
		Value = 0.0f;
	}
}
