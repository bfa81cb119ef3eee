/*
 * Stores one peak's index, position, value and a level from 0 to 2, either given directly or
 * derived from two thresholds.
 */
package dsp.merge;

public class DspPeak1D{
	int itsIndex;
	float itsPos;
	float itsValue;
	int itsState1D;
	
	int GetIndex(){ return itsIndex; }
	float GetPos(){ return itsPos; }
	float GetValue(){ return itsValue; }
	int GetState1D(){ return itsState1D; }
	
	public void Copy( DspPeak1D theOther ){
		itsIndex = theOther.itsIndex;
		itsPos = theOther.itsPos;
		itsValue = theOther.itsValue;
		itsState1D = theOther.itsState1D;
	}
	
	public static void Predict(DspPeak1D itsPeakA, DspPeak1D itsPeakA2, DspPeak1D itsPeakA3) {
	}

	public boolean IsNeighbour(DspPeak1D itsPeakA) {
		return false;
	}

	public void Clear() {
	}

	public void Init(int theIndex, float thePos, float theValue, int theState1D) {
		itsIndex = theIndex;
		itsPos = thePos;
		itsValue = theValue;
		itsState1D = theState1D;
	}

	public void Init(int theIndex, float thePos, float theValue,
			float theTh0, float theTh1) {
		itsIndex = theIndex;
		itsPos = thePos;
		itsValue = theValue;
		itsState1D = CalcState1D(theIndex, theValue, theTh0, theTh1);	
	}	
	
	/**
	 * A negative index gives 0; otherwise the level is 1 above theTh0 and 2 above theTh1 as well,
	 * e.g. thresholds 10 and 20 with value 15 give 1. The test is nested, so a value above theTh1
	 * but not theTh0 stays 0.
	 */
	int CalcState1D(int theIndex, float theValue, float theTh0, float theTh1){
		int aState1D = 0;
		if ( theIndex >= 0 ){
			if ( theValue > theTh0){
				aState1D = 1;
				if ( theValue > theTh1 ){
					aState1D = 2;
				}
			}		
		}
		return aState1D;
	}
	
}
