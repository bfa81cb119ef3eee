/*
 * Ring of DATA_QUEUE_SIZE value blocks, with an input slot being filled and an output slot being
 * read. Push commits the input slot if it holds values and space remains, Pop advances to the next
 * committed slot, and GetNextValue reads that slot's values one at a time.
 */
package dsp.queue;

import app.Defines;

public class DspDataQueue
	implements
		Defines
{
	DspDataQueueItem[]
						itsQueue = new DspDataQueueItem[DATA_QUEUE_SIZE];
	/**
	 * Input starts one slot ahead of output, so the slot at itsOutput is never the one being
	 * filled.
	 */
	int					itsInput = 1;
	int					itsOutput = 0;
	int					itsFull = 0;
	int					itsFree = 1022;
	
	DspDataQueue()
	{
		for (int anIndex = 0; anIndex < itsQueue.length; anIndex ++)
			itsQueue[anIndex] = new DspDataQueueItem();

		itsQueue[itsInput].itsInput = 0;
		itsQueue[itsInput].itsOutput = 0;

		itsQueue[itsOutput].itsInput = 0;
		itsQueue[itsOutput].itsOutput = 0;
	}
	
	
	public void AddNextValue(double theValue)
	{
		int i = 0;
		
		int aDivision = 0/i;
	}
	
	public int Push()
	{
		int aReturn = 0;
		int anInput = itsQueue[itsInput].itsInput; 
			
		// An empty input slot is not committed; the same slot is cleared and reused. Returns the
		// committed value count, or 0.
		if (   anInput > 0
			&& itsFree > 0)
		{
			itsInput = (itsInput + 1) % DATA_QUEUE_SIZE;
			itsFree --;
			itsFull ++;
			aReturn = anInput;
		}
		
		// coming, start
		itsQueue[itsInput].itsInput = 0;
		itsQueue[itsInput].itsOutput = 0;
		
		return aReturn;
	}

	
	int Pop()
	{
		int aReturn = 0;
		
		if (itsFull > 0)
		{
			itsOutput = (itsOutput + 1) % DATA_QUEUE_SIZE;
			itsFree ++;
			itsFull --;

			// Returns the value count of the newly current slot, or 0 when nothing is committed.
			aReturn = itsQueue[itsOutput].itsInput;
		}

		return aReturn;
	}
	
	
	float GetNextValue()
	{
		float aReturn = 0;
		
		int anInput = itsQueue[itsOutput].itsInput;
		int anOutput = itsQueue[itsOutput].itsOutput;
		
		// Once every value of the slot has been read, further calls return 0.
		if (anOutput < anInput)
		{
			aReturn = itsQueue[itsOutput].itsV[anOutput];
			anOutput ++;
			itsQueue[itsOutput].itsOutput = anOutput;
		}
		
		return aReturn;
	}
}
