/*
 * One block of up to DATA_ITEM_SIZE floats, with a write count in itsInput and a read position in
 * itsOutput.
 */
package dsp.queue;

import app.Defines;

public class DspDataQueueItem
	implements
		Defines
{
	public int			itsInput;
	public int			itsOutput;
	public float[]		itsV = new float[DATA_ITEM_SIZE];
}
