package dsp;

/**
 * Positions and values of two peaks.
 */
public class APeek{
	
    /**
     * Peak 0 and peak 1 each keep an index, a position and a value.
     */
    public int peakIndex0;
    public float peakPos0;
    public float peakValue0;
    public int peakIndex1;
    public float peakPos1;
    public float peakValue1;
    
}
