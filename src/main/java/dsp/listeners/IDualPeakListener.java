/*
 * Contract for stages that pass on a float buffer with max, noise and two peak points. Fields in
 * an interface are static and final, so every implementation shares both lists.
 */
package dsp.listeners;

import dsp.DspPeak;

import general.ArList;

// listner interface for use when models pass on two peak points 
public interface IDualPeakListener
{
	public void Push( int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeakA, DspPeak thePeakB );
    public void AddListener( IDualPeakPlusListener theListener );
    public void AddListener( IDualPeakListener theListener );
    
    public ArList<IDualPeakPlusListener> dppListeners = new ArList<IDualPeakPlusListener>();
    public ArList<IDualPeakListener> dpListeners = new ArList<IDualPeakListener>();
}
