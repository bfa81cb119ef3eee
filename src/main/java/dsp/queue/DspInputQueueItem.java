/*
 * One queued scan: raw bytes with sample count and bytes per sample, plus channel, last flag,
 * level and peak fields for later stages. Only the five-argument constructor also sets the channel
 * and the last flag; the others leave them at their defaults.
 */
package dsp.queue;

import app.Defines;

import dsp.DspPeak;

public class DspInputQueueItem
	implements Defines
{
	public int 						ScanLength;
	public int 						DataSize;
	public byte[] 					Buffer;

	int			Channel;
	boolean		Last;
	float		Max;
	float		Noise;
	DspPeak		Peak0;
	DspPeak		Peak1;
	
	public DspInputQueueItem(
			int theLength,
			int theDataSize,
			byte[] theBuffer,
			int theChannel,
			boolean theLast)
	{
		ScanLength = theLength;
		DataSize = theDataSize;
		Buffer = theBuffer;
		Channel = theChannel;
		Last = theLast;
	}
	
	public DspInputQueueItem(
			int theScanLength,
			int theDataSize,
			byte[] theBuffer)
	{
		ScanLength = theScanLength;
		DataSize = theDataSize;
		Buffer = theBuffer;
	}
	
	public DspInputQueueItem()
	{
	}
}
