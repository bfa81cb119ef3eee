/*
 * Holds one input channel's per-scan values as 256-slot rings, indexed by DspMergeSingle's shared
 * history pointer, plus the length, channel number and last flag of the latest push.
 */
package dsp.merge;

import app.Defines;

public class DspMergeSingleChannel implements Defines{
	int  itsLength;
	int  itsChannel;
	boolean itsLast;
	
	// 0.. 256
	int[] 	itsIndex = new int[ 256 ];
	int[]	itsState1D = new int[ 256 ];
	float[]	itsPosition = new float[ 256 ];
	float[]	itsDistance = new float[ 256 ];
	int[]	itsPeakCount = new int[ 256 ];
	
	float[] itsDamped = new float[ 256 ];
	
	public boolean[]  itsTouch = new boolean[ 256 ];
	public float[]    itsValue = new float[ 256 ];
	public boolean[]  itsPress = new boolean[ 256 ];
	public boolean[]  itsNotPress = new boolean[ 256 ];

}
