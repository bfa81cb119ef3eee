/*
 * Holds the shared data queue, which is created on the first GetQueue0 call and returned on every
 * later call.
 */
package dsp.queue;

public class DspDataQueues
{
	static
	DspDataQueue
		itsDspDataQueue0 = null;

	public
	static
	DspDataQueue
		GetQueue0()
	{
		if (itsDspDataQueue0 == null)
			itsDspDataQueue0 = new DspDataQueue();
		
		return itsDspDataQueue0;
	}
}
