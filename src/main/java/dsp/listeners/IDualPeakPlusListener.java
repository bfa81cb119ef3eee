package dsp.listeners;

import dsp.DspPeak;

// listner interface for use when models pass on two peak points and two extra values
public interface IDualPeakPlusListener
{
	/**
	 * Adds two extra floats to the dual-peak push.
	 */
	public void Push( int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeakA, DspPeak thePeakB, float theExtraA, float theExtraB );
}
