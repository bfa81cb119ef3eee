package dsp.merge;

/**
 * The Class DspMergeCalibChannel.
 */
public class DspMergeCalibChannel{
	
	/** The its length. */
	public int itsLength;
	
	/** The its channel. */
	public int itsChannel;
	
	/** The its last. */
	public boolean itsLast;
	
	/** The its peak1 d0. */
	public DspPeak1D itsPeak1D0=new DspPeak1D();
}
