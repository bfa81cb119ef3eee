/*
 * Finds the two highest local maxima in a buffer, refines each to a sub-sample position and a
 * corrected height, and forwards the buffer with both peaks to IDualPeakListener listeners. Push
 * and FindPeaks2 both clear the peaks and run FindPeaks only for buffers of six or more points;
 * FindPeaks2 copies the results into an APeek instead of sending them. FitQuadratic picks a
 * parabola fit for interior points or a ratio estimate at either edge, and all three paths correct
 * position and height through the shared sine tables from DspDualPeakTables. Positions are
 * normalised to 0..1 across the buffer.
 */
package dsp;

import app.Defines;

import dsp.listeners.IDualPeakListener;
import dsp.listeners.IFloatMaxNoiseListener;
import dsp.queue.DspDataQueue;
import dsp.queue.DspDataQueues;

import general.ArList;

public class DspDualPeak implements IFloatMaxNoiseListener, Defines
{
	/**
	 * Edge values or curvatures below this are treated as zero so the divisions in the fits stay
	 * bounded.
	 */
	private static final float SMALLEST = 0.0001f;
	
	boolean itsDebug;
	int itsChannel;
	boolean itsLast;
	DspPeak itsPeak0 = new DspPeak();
	DspPeak itsPeak1 = new DspPeak();
	float [] itsInnerDeWiggleTable;
	float [] itsInnerDeModulateTable;
	float [] itsOuterDeModulateTable;
	/**
	 * The position shift is a table value times itsInnerWiggle; the heights are multiplied by 1
	 * plus a table value times the matching modulate factor.
	 */
	float itsInnerWiggle;
	float itsInnerModulate;
	float itsOuterModulate;
	
	ArList <IDualPeakListener> listeners = new ArList<IDualPeakListener>();

	private float CLAMP(double v, double min, double max) { return (float) ((v < min) ? min : (v > max) ? max : v); };
	
	public void ClearListeners()
	{
		listeners = new ArList<IDualPeakListener>();
	}
	
	void AddListener(IDualPeakListener theListener)
	{
		listeners.add(theListener);
	}

	void Send(int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeak0, DspPeak thePeak1)
	{
		for (int anIndex = 0; anIndex < listeners.size(); ++anIndex)
		{
			listeners.get(anIndex).Push(theLength, theBuffer, theChannel, theLast, theMax, theNoise, thePeak0, thePeak1);
		}
	}

	public void Push(int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
	{
		itsChannel = theChannel;
		itsLast = theLast;
		Clear();
		if (theLength >= 6) FindPeaks(theLength, theBuffer);
		Send(theLength, theBuffer, theChannel, theLast, theMax, theNoise, itsPeak0, itsPeak1);
	}

	public void AddListener(IFloatMaxNoiseListener listener)
	{
		
	}

	public DspDualPeak()
	{
		itsDebug = false;
		ClearListeners();
		itsInnerWiggle = -0.1f;
		itsInnerModulate = 0.4f;
		itsOuterModulate = -0.3f;
		DspDualPeakTables aTables = DspDualPeakTables.GetInst();
		itsInnerDeWiggleTable = aTables.GetInnerDeWiggleTable();
		itsInnerDeModulateTable = aTables.GetInnerDeModulateTable();
		itsOuterDeModulateTable = aTables.GetOuterDeModulateTable();
	}
	
	public void FindPeaks2(int theLength, float [] theBuffer, APeek peek)
	{
		Clear();
		if (theLength >= 6) FindPeaks(theLength, theBuffer);
		peek.peakIndex0 = itsPeak0.Index;
		peek.peakPos0 = itsPeak0.Pos;
		peek.peakValue0 = itsPeak0.Value;
		peek.peakIndex1 = itsPeak1.Index;
		peek.peakPos1 = itsPeak1.Pos;
		peek.peakValue1 = itsPeak1.Value;
	}
	
	private void Clear()
	{
		itsPeak0.Clear();
		itsPeak1.Clear();
	}

	/**
	 * Scratch arrays shared by every call on this instance; the one-element arrays act as output
	 * parameters for FitQuadratic.
	 */
	float dta[] = new float [3];
	float aPos1[] = { 0.5f };
	float aPos0[] = { 0.5f };
	float resultf[] = new float [1];
	
	void FindPeaks(int theLength, float [] theBuffer)
	{
		int aMaxIndex0 = -1;
		float aValue0 = 0.0f;
		float aMaxValue0 = -1000.0f;
		
		int aMaxIndex1 = -1;
		float aMaxValue1 = -1000.0f;
		float aVal1 = 0.0f;
		
		//find the peaks
		for (int anIndex0 = 0; anIndex0 < theLength; ++anIndex0)
		{
			ReadTriple(theLength, theBuffer, anIndex0, dta);
			// A point is a peak only when it is strictly above both values from ReadTriple; the
			// strict test against the running maximum keeps the earliest of equal peaks, and
			// values at or below -1000 never qualify.
			if ((dta[1] > dta[0]) && (dta[1] > dta[2]) && (dta[1] > aMaxValue0))
			{
				aMaxValue0 = dta[1];
				aMaxIndex0 = anIndex0;
			}
		}
		
		//find the second peaks
		if (aMaxIndex0 >= 0)
		{
			// Only the first peak's index is skipped; its neighbours cannot qualify anyway because
			// they are lower than it.
			for (int anIndex1 = 0; anIndex1 < theLength; ++anIndex1)
			{
				if (anIndex1 != aMaxIndex0)
				{
					ReadTriple(theLength, theBuffer, anIndex1, dta);
					if ((dta[1] > dta[0]) && (dta[1] > dta[2]) && (dta[1] > aMaxValue1))
					{
						aMaxValue1 = dta[1];
						aMaxIndex1 = anIndex1;
					}
				}
			}
		}
		
		//fit quadratics 
		boolean aFit0 = false;
		boolean aFit1 = false;
		if (aMaxIndex0 >= 0)
		{
			//fit peak0
			resultf[0] = aValue0;
			aFit0 = FitQuadratic(0, theLength, theBuffer, aMaxIndex0, aPos0, resultf);
			aValue0 = resultf[0];
			//fit peak1
			if (aMaxIndex1 >= 0)
			{
					resultf[0] = aVal1;
					aFit1 = FitQuadratic(1, theLength, theBuffer, aMaxIndex1, aPos1, resultf);
					aVal1 = resultf[0];
			}
		}
		// A peak is stored only when its fit succeeded; an edge fit fails when the edge value is
		// at or below SMALLEST, leaving that peak in its cleared state.
		if (aFit0) itsPeak0.Set(aMaxIndex0, aPos0[0], aValue0);
		if (aFit1) itsPeak1.Set(aMaxIndex1, aPos1[0], aVal1);
	}
	
	
	void ReadTriple(int theLength, float[] theBuffer, int theIndex, float[] dta)
	{
		int aFirst = 0;
		int aLast = theLength - 1;
		// At index 0 both neighbours are read from index 1, and at the last index both from the
		// index before it, so an edge point is a peak when it is above its single neighbour.
		int aLIndex = (theIndex > aFirst) ? theIndex - 1 : aFirst + 1;
		int aRIndex = (theIndex < aLast) ? theIndex + 1 : aLast - 1;
		dta[0] = theBuffer[aLIndex];
		dta[1] = theBuffer[theIndex];
		dta[2] = theBuffer[aRIndex];
	}
	
	boolean FitQuadratic(int thePeakIndex, int theLength, float[] theBuffer, int theStartPoint, float[] theLocation, float[] theScore)
	{
		boolean aReturn = false;
		int aFirst = 0;
		int aLast = theLength - 1;

		theLocation[0] = 0.5f;
		theScore[0] = 0.0f;
		
		int aI = theStartPoint;
	
		//special case for first and last points
		float a0;
		if (aI <= aFirst)
		{
			aI = aFirst;
			a0 = theBuffer[aI + 0];
			float aP1 = theBuffer[aI + 1];
			aReturn = NearEdge(theLength, aI, a0, aP1, theLocation, theScore);
		}
		else if (aI >= aLast)
		{
			aI = aLast;
			float aM1 = theBuffer[aI - 1];
			a0 = theBuffer[aI + 0];
			aReturn = FarEdge(theLength, aI, aM1, a0, theLocation, theScore);
		}
		else
		{
			float aM1 = theBuffer[aI - 1];
			a0 = theBuffer[aI + 0];
			float aP1 = theBuffer[aI + 1];
			aReturn = FitQuadraticInner(theLength, aI, aM1, a0, aP1, theLocation, theScore);
		}
		theLocation[0] = CLAMP(theLocation[0], 0.0, 1.0);
		// The normalised location indexes the 1025-entry outer table; with itsOuterModulate at
		// -0.3 a peak at 0.5 has its score scaled by 0.7, while peaks at either end are left
		// unscaled.
		int aWA = (int) (theLocation[0] * 1024);
		aWA = (int) CLAMP(aWA, 0, 1024);
		theScore[0] = (float) (theScore[0] * (1.0 + itsOuterDeModulateTable[aWA] * itsOuterModulate));
		// Debug values go out only for the first peak of non-last buffers: location times 256,
		// corrected score, and raw height plus 20.
		if (itsDebug && (thePeakIndex == 0) && (!itsLast))
		{
			DspDataQueue aQueue = DspDataQueues.GetQueue0();
			if (aQueue != null)
			{
				aQueue.AddNextValue(theLocation[0] * 256.0);
				aQueue.AddNextValue(theScore[0]);
				aQueue.AddNextValue(a0 + 20.0);
				aQueue.Push();	
			}
		}
		return aReturn;
	}

	boolean NearEdge(int theLength, int theI, float the0, float theP1, float[] theLocation, float[] theScore)
	{
		boolean aReturn = false;
		int aLast = theLength - 1;

		if (the0 > SMALLEST) //don't divide by zero
		{
			// The offset comes from the ratio of the neighbour to the edge value: equal values
			// give 0.5 and a zero neighbour gives 0, and the clamp keeps it within the inward half
			// sample.
			float aMx = (float) (0.5 * (theP1 / the0)); 
			float aMy = the0;
			//simulate the fit 
			//use the look-up table
			aMx = CLAMP(aMx, 0.0, 0.5);
			// An offset of -0.5..0.5 maps to table index 0..256; this edge case only uses
			// 128..256.
			int aWA = (int) (256.0 * (aMx + 0.5));
			aWA = (int) CLAMP(aWA, 0, 256);
			aMx += itsInnerDeWiggleTable[aWA] * itsInnerWiggle;
			aMy *= (1.0 + itsInnerDeModulateTable[aWA] * itsInnerModulate);
			// Dividing by the last index maps index 0 to 0 and the last index to 1; for example,
			// length 11, index 4 and offset 0.2 give 0.42.
			float aX = (theI + aMx) / aLast;
			float aY = aMy;
			//clamp results to normalised range
			aX = CLAMP(aX, 0.0, 1.0);
			theLocation[0] = aX;
			theScore[0] = aY;
			aReturn = true;
		}
		return aReturn;
	}

	boolean FarEdge(int theLength, int theI, float theM1, float the0, float[] theLocation, float[] theScore)
	{
		boolean aReturn = false;
		int aLast = theLength - 1;

		if (the0 > SMALLEST) //don't divide by zero
		{
			// Mirror of NearEdge: the offset lies in -0.5..0 and uses table indices 0..128.
			float aMx = -0.5f * (theM1 / the0);
			float aMy = the0;
			//use the look-up table
			aMx = CLAMP(aMx, -0.5, 0.0);
			int aWA = (int) (256.0 * (aMx + 0.5));
			aWA = (int) CLAMP(aWA, 0, 256);
			aMx += itsInnerDeWiggleTable[aWA] * itsInnerWiggle;
			aMy *= (1.0 + itsInnerDeModulateTable[aWA] * itsInnerModulate);
			float aX = (theI + aMx) / aLast;
			float aY = aMy;
			//clamp results to normalised range
			aX = CLAMP(aX, 0.0, 1.0);
			theLocation[0] = aX;
			theScore[0] = aY;
			aReturn = true;
		}
		return aReturn;
	}

	boolean FitQuadraticInner(int theLength, int theI, float theM1, float the0, float theP1, float[] theLocation, float[] theScore)
	{
		boolean aReturn = false;
		int aLast = theLength - 1;

		//fit parabola
		float aA = (float) (0.5 * (theP1 + theM1) - the0);
		float aB = (float) (0.5 * (theP1 - theM1));

		// Near-zero curvature is forced to plus or minus SMALLEST, keeping its sign, and an exact
		// zero becomes negative; the clamp below then bounds the huge vertex offset.
		if (Math.abs(aA) < SMALLEST) //don't divide by zero
		{
			//this is degenerate
			if (aA > 0.0) aA = SMALLEST; else aA = -SMALLEST;
		}
		//find max (or min)
		float aMx = (float) (-aB / (2.0 * aA));
		// The height starts from the sample value rather than the parabola's vertex value, and the
		// table correction adjusts it.
		float aMy = the0;
		//use the look-up table
		aMx = CLAMP(aMx, -0.5, 0.5);
		int aWA = (int) (256.0 * (aMx + 0.5)); 
		aWA = (int) CLAMP(aWA, 0, 256);
		aMx += itsInnerDeWiggleTable[aWA] * itsInnerWiggle;
		// At offset 0 (index 128) both corrections are zero; at offsets of plus or minus 0.5 the
		// de-modulate value is 1, so the height is scaled by 1.4.
		aMy *= (1.0 + itsInnerDeModulateTable[aWA] * itsInnerModulate);
		float aX = (theI + aMx) / aLast;
		float aY = aMy;
		//clamp results to normalised range
		aX = CLAMP(aX, 0.0, 1.0);
		theLocation[0] = aX;
		theScore[0] = aY;
		aReturn = true;
		return aReturn;
	}

}
