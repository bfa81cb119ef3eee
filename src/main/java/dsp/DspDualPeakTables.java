/*
 * Builds three sine-based lookup tables once, through GetInst, for DspDualPeak to correct fitted
 * peak positions and heights. The two inner tables have 257 entries spanning a sub-sample offset
 * of -0.5..0.5, and the outer table has 1025 entries spanning a normalised position of 0..1.
 */
package dsp;

public class DspDualPeakTables 
{
	float [] itsInnerDeWiggleTable = new float [257];
	float [] itsInnerDeModulateTable = new float [257];
	float [] itsOuterDeModulateTable = new float [1025];
	private static DspDualPeakTables itsInst;
	
	DspDualPeakTables()
	{
		int anIndex;
		for (anIndex = 0; anIndex < 257; ++anIndex)
		{
			double anAngle = ((double) anIndex / 256) * Math.PI * 2;
			double aHalfAngle = ((double) anIndex / 256) * Math.PI;
			// DeWiggle is one full sine period, zero at both ends and at the centre; DeModulate is
			// 1 at the ends and 0 at the centre.
			itsInnerDeWiggleTable[anIndex] = (float) Math.sin(anAngle);
			itsInnerDeModulateTable[anIndex] = 1.0f - (float) Math.sin(aHalfAngle);
		}
		for (anIndex = 0; anIndex < 1025; ++anIndex)
		{
			double aHalfAngle = ((double) anIndex / 1024) * Math.PI;
			itsOuterDeModulateTable[anIndex] = (float) Math.sin(aHalfAngle);					
		}
		
	}
	
	static DspDualPeakTables GetInst()
	{
		// Created on the first call, after which every caller shares the same table arrays.
		if (itsInst == null) itsInst = new DspDualPeakTables();
		return itsInst;
	}

	public float [] GetInnerDeWiggleTable() { return itsInnerDeWiggleTable; }
	
	public float [] GetInnerDeModulateTable() { return itsInnerDeModulateTable; }
	
	public float [] GetOuterDeModulateTable() { return itsOuterDeModulateTable; }

}
