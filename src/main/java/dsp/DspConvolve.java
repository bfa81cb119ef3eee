/*
 * Smooths each incoming float buffer by convolving it with a fixed five-tap profile whose weights
 * are re-standardised for each output point, then forwards the result to the registered listeners.
 * Push clamps the length to 128, Convolve rebuilds the weight matrix through ConvolveInit only
 * when the length changes, and ConvolveStep sums the weighted neighbourhood of one point. An
 * inactive filter, a length of zero or less, or a null buffer passes the input through unchanged.
 * The output array is one field, so every call passes the same array to listeners and the next
 * Push overwrites it.
 */
package dsp;

import app.Defines;

import dsp.listeners.IFloatMaxNoiseListener;

import general.ArList;

public class DspConvolve implements IFloatMaxNoiseListener, Defines
{
	ArList<IFloatMaxNoiseListener> listeners = new ArList<IFloatMaxNoiseListener>();
	
	boolean itsActive;
	int itsLength;
	
	float [] itsBuffer = new float [128];
	/**
	 * itsWeights[offset][index] is the weight of source point index for output point offset; only
	 * entries within two places of the diagonal can be nonzero.
	 */
	float [][] itsWeights = new float [128][128];
	float [] itsProfile = new float [7];
	int itsProfileCentre;
	int itsProfileLast;
	
	private int CLAMP(int v, int min, int max) { return (v < min) ? min : (v > max) ? max : v; };
	
	public DspConvolve(DspProcess base)
	{		
		itsActive = true;
		itsLength = 0;
		ClearListeners();
	}
	
	public void ClearListeners()
	{
		listeners = new ArList<IFloatMaxNoiseListener>();
	}
	
	public void Push(int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
	{
		if ((theLength <= 0) || (theBuffer == null) || (!itsActive))
		{
			Send(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
		}
		else
		{
			// Lengths above 128 are cut to fit the fixed arrays, so points past 128 are dropped
			// and listeners receive the clamped length.
			theLength = CLAMP(theLength, 0, 128);
			Convolve(theLength, theBuffer, itsBuffer);
			Send(theLength, itsBuffer, theChannel, theLast, theMax, theNoise);
		}
	}

	public void AddListener(IFloatMaxNoiseListener theListener)
	{
		listeners.add(theListener);
	}

	void Send(int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
	{
		for (int anIndex = 0; anIndex < listeners.size(); ++anIndex)
		{
			listeners.get(anIndex).Push(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
		}
	}

	void Convolve(int theLength, float [] theSrc, float [] theDst)
	{
		ConvolveInit(theLength);
		for (int anIndex = 0; anIndex < theLength; ++anIndex)
		{
			theDst[anIndex] = ConvolveStep(theLength, anIndex, theSrc);
		}
	}
	
	float ConvolveStep(int theLength, int theOffset, float [] theSrc)
	{
		int aFirst = theOffset - itsProfileCentre;
		int aLast = theOffset + itsProfileCentre;
		if (aFirst < 0) aFirst = 0;
		// The window is clipped at both buffer ends, so edge outputs sum fewer taps.
		if (aLast >= theLength - 1) aLast = theLength - 1;
		float aSum = 0.0f;
		for (int anIndex = aFirst; anIndex <= aLast; ++anIndex)
		{
			aSum += theSrc[anIndex] * itsWeights[theOffset][anIndex];
		}
		return aSum;		
	}
	
	void ConvolveInit(int theLength)
	{
		// itsLength starts at 0, so the first valid call always builds the weights; later calls
		// with the same length reuse them.
		if (itsLength == theLength) return;
		itsLength = theLength;
		
		itsProfile[0] = 1.0f;
		itsProfile[1] = 3.0f;
		itsProfile[2] = 6.0f;
		itsProfile[3] = 3.0f;
		itsProfile[4] = 1.0f;
		itsProfileCentre = 2;
		itsProfileLast = 4;
		
		for (int anOffset = 0; anOffset < theLength; ++anOffset)
		{
			for (int anIndex = 0; anIndex < theLength; ++anIndex) itsWeights[anOffset][anIndex] = 0.0f;
			//figure out the mean of the overlapping profile
			float aMean = 0.0f;
			int aMeanCount = 0;
			float aMeanSum = 0.0f;
			for (int anIndex = 0; anIndex < theLength; ++anIndex)
			{
				// aDisp maps a source index onto a profile tap: at offset 0, index 0 gives tap 2
				// (the centre) and index 2 gives tap 4, so only taps 2 to 4 (6, 3, 1) overlap
				// there.
				int aDisp = itsProfileCentre + anIndex - anOffset;
				if ((aDisp >= 0) && (aDisp <= itsProfileLast))
				{
					aMeanSum += itsProfile[aDisp];
					++aMeanCount;  
				}
			}
			// With length 1 only the centre tap overlaps, giving mean 6 and RMS 0; that weight is
			// left at 0.
			aMean = aMeanSum / aMeanCount;
			//figure out the rms of the overlapping profile
			float anRMS = 0.0f;
			int anRmsCount = 0;
			float anRmsSum = 0.0f;
			for (int anIndex = 0; anIndex < theLength; ++anIndex)
			{
				int aDisp = itsProfileCentre + anIndex - anOffset;
				if ((aDisp >= 0) && (aDisp <= itsProfileLast))
				{
					float aDiff = itsProfile[aDisp] - aMean; 
					anRmsSum += aDiff * aDiff;  
					++anRmsCount;
				}
			}
			float aVariance = anRmsSum / anRmsCount;
			anRMS = (float) Math.sqrt(aVariance);
			//calculate the profile coefficients
			for (int anIndex = 0; anIndex < theLength; ++anIndex)
			{
				int aDisp = itsProfileCentre + anIndex - anOffset;
				if ((aDisp >= 0) && (aDisp <= itsProfileLast))
				{
					// Each weight is its tap standardised to zero mean and unit RMS over the
					// overlap, so a flat input gives zero output. Interior example: mean 14/5 =
					// 2.8, squared differences sum to 16.8, variance 3.36, RMS about 1.833, so the
					// centre weight is (6 - 2.8)/1.833, about 1.746.
					if (anRMS > 0) itsWeights[anOffset][anIndex] = (itsProfile[aDisp]-aMean) / anRMS;
				}
			}
		}
	}
}
