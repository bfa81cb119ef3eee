/*
 * Pairs two one-dimensional peaks, A and B, with a combined level and an active flag. Instances
 * can also come from a static pool of 100, handed out in rotation.
 */
package dsp.merge;

public class DspPeak2D {
	DspPeak1D itsPeakA = new DspPeak1D();
	DspPeak1D itsPeakB = new DspPeak1D();
	int itsState2D;
	boolean itsActive;
	
	static DspPeak2D[] peeks = new DspPeak2D[100];
	static int rp = 0;
	static int wp = 0;
	
	/**
	 * Slots are created lazily and reused after 100 further calls, so a caller holding an instance
	 * longer may see it overwritten.
	 */
	public static DspPeak2D getNext(){
		if( peeks[rp] == null){
			peeks[rp] = new DspPeak2D();
		}
		DspPeak2D ret = peeks[rp];
		rp++;
		rp %= 100;
		return ret;
	}
	
	public DspPeak2D(DspPeak1D thePeak1DA, DspPeak1D thePeak1DB) {
		Init( thePeak1DA, thePeak1DB );
	}

	public DspPeak2D() {
	}

	void Init( DspPeak1D thePeak1DA, DspPeak1D thePeak1DB){
		itsPeakA.Copy( thePeak1DA );
		itsPeakB.Copy( thePeak1DB );
		itsState2D = CalcState2D( itsPeakA, itsPeakB );	
	}
	
	void Clear(){
		itsPeakA.Clear(); 
		itsPeakB.Clear();
		itsState2D = 0;
		itsActive = false;
	}
	
	/**
	 * Copying always marks the target active, whatever the source's flag.
	 */
	void Copy( DspPeak2D theOther ){
		itsPeakA.Copy( theOther.itsPeakA );
		itsPeakB.Copy( theOther.itsPeakB );
		itsState2D = theOther.itsState2D;
		itsActive = true;
	}
	
	boolean IsNeighbour( DspPeak2D theOther ){
		if ( itsPeakA.IsNeighbour( theOther.itsPeakA) && itsPeakB.IsNeighbour( theOther.itsPeakB)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Euclidean distance between the two peak positions, e.g. differences of 3 and 4 give 5.
	 */
	float Distance( DspPeak2D theOther ){
		float aDiffA = itsPeakA.itsPos - theOther.itsPeakA.itsPos;
		float aDiffB = itsPeakB.itsPos - theOther.itsPeakB.itsPos;
		float aDistance = (float) Math.sqrt( aDiffA * aDiffA + aDiffB * aDiffB );
		return aDistance;
	}
	
	int CalcState2D( DspPeak1D thePeakA, DspPeak1D thePeakB){
		return CalcState2D( thePeakA.GetState1D(), thePeakB.GetState1D() );
	}

	/**
	 * The combined level is the lower of the two levels: (2,1) gives 1, (2,2) gives 2, and any 0
	 * gives 0.
	 */
	int CalcState2D( int theStateA, int theStateB){
		int aState2D = 0;
		if( (theStateA > 0) && (theStateB > 0) ){
			aState2D = 1;
			if ( (theStateA > 1) && (theStateB > 1) ){
				aState2D = 2;
			}
		}
		return aState2D;
	}
	

	/**
	 * Does nothing unless all three are non-null; theTC takes theTB's level and active flag.
	 */
	void Predict( DspPeak2D theTA, DspPeak2D theTB, DspPeak2D theTC ){
		if ( (theTA != null) && (theTB != null) && (theTC != null) ){
			DspPeak1D.Predict( theTA.itsPeakA, theTB.itsPeakA, theTC.itsPeakA );
			DspPeak1D.Predict( theTA.itsPeakB, theTB.itsPeakB, theTC.itsPeakB );
			theTC.itsState2D = theTB.itsState2D;
			theTC.itsActive = theTB.itsActive; 
		}
	}

	DspPeak1D GetPeakA(){
		return itsPeakA;
	}


	DspPeak1D GetPeakB(){
			return itsPeakB;
	}

	int GetState2D(){
			return itsState2D;
	}
	
	void SetState2D( int theState2D ){
		itsState2D = theState2D;
	}
	
	void SetActive( boolean theActive ){
		itsActive = theActive;
	}
	
	boolean GetActive(){
		return itsActive;
	}
}
