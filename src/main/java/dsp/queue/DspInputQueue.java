/*
 * FIFO of raw scan buffers. Push clamps the scan length to 0..256 and the sample size to 1..2
 * bytes, copies the bytes into a new item and appends it, while Pop removes items from the front.
 * A zero-length push, such as the one SendSoftReset issues, resets the counters.
 */
package dsp.queue;

import app.Defines;

import general.ArList;

import share.cpp;

public class DspInputQueue
	extends cpp
	implements Defines
{
	ArList<DspInputQueueItem>	itsQueue = new ArList<DspInputQueueItem>();
	
	int					itsInput = 0;
	int					itsOutput = 0;
	int					itsFull = 0;
	int					itsFree =		1000;
	
	
	void SendSoftReset()
	{
		Push(0, 0, null);
	}
	
	
	public boolean Push(int theScanLength, int theDataSize, byte[] theBuffer)
	{
		boolean aReturn = false;
		
		// A null buffer is treated as an empty scan, so it acts like a reset.
		if (theBuffer == null)
			theScanLength = 0;
		
		if (theScanLength < 0)
			theScanLength = 0;
		
		if (theScanLength > 256)
			theScanLength = 256;
		
		if (theDataSize < 1)
			theDataSize = 1;
		
		if (theDataSize > 2)
			theDataSize = 2;

		if (theScanLength == 0)
		{
			itsInput		= 0;
			itsOutput		= 0;
			itsFull			= 0;
			itsFree 		= 16;
		}
		
		if (itsFree > 0)
		{
			DspInputQueueItem item = new DspInputQueueItem();
			
			item.ScanLength	= theScanLength;
			item.DataSize	= theDataSize;

			// The byte count is length times size; for example, 256 samples of 2 bytes give 512
			// bytes.
			item.Buffer		= new byte[theScanLength * theDataSize];
			
			memcpy(item.Buffer, theBuffer, theScanLength * theDataSize);
			
			
			if (theScanLength > 0)
				memcpy (item.Buffer, theBuffer, theScanLength * theDataSize);
			
			
			// The list holds at most 1000 items. The return value depends only on itsFree, not on
			// whether the item was stored.
			if (itsQueue.size() < 1000)
				itsQueue.add(item);
			

			aReturn = true;
		}
		
		return aReturn;
	}

	
	public DspInputQueueItem Pop()
	{
		DspInputQueueItem ret = null;
		
		// Returns null when the queue is empty.
		if (itsQueue.size() > 0)
		{
			ret = itsQueue.get(0);
			
			itsQueue.remove(0);
		}
		
		return ret;
	}
}
