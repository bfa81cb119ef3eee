package dsp.merge;

import app.Defines;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IPointerABListener;
import dsp.output.PointerAB;

import parser.SharePublicTable;

/**
 * The Class DspDamp.
 */
public class DspDamp extends IPointerABListener implements IPoll, Defines {
	
	/** The base. */
	private DspProcess base;
	
	/** The its rate. */
	int itsRate;
	
	/** The its finger. */
	PointerAB itsFinger = new PointerAB();
	
	/** The its history. */
	PointerAB[] itsHistory = new PointerAB[256]; 
	
	/** The its history pointer. */
	int itsHistoryPointer;
	
	/** The its history counter. */
	int itsHistoryCounter;

	double CLAMP(double v,double min,double max)
	{ return ((v)<(min)?(min):((v)>(max)?(max):(v))); }
	
	public void AddListener(IPointerABListener listener)
	{ listeners.add(listener);}
	
	/**
	 * Instantiates a new dsp damp.
	 * 
	 * @param base the base
	 */
	DspDamp(DspProcess base)
	{
		this.base=base;
		base.itsHub.RegisterSlow(this);
		itsHistoryPointer = 0;
		itsHistoryCounter = 0;
		itsRate = 0;
		for (int i=0; i<256; i++)
		{
			itsHistory[i] = new PointerAB();
		}	
	}
	@Override
	public void Push(PointerAB theFinger)
	{
		if (theFinger != null)
		{
			// History is a 256-entry ring; masking with 0xFF wraps the index, e.g. 256 becomes 0.
			itsHistoryPointer &= 0xFF;
			itsHistory[itsHistoryPointer].Copy(theFinger);
			itsFinger.Copy(theFinger);
			
			// Damping needs a scan rate above 8; below it input passes straight through.
			if (itsRate > 8)
			{
				//i.e. Its a good rate to do averaging

				//Find the max to do averageing over
				int aPeriod = (int)(itsRate*SharePublicTable.m.damp.dampPeriod.getValue());
				aPeriod = (int) CLAMP(aPeriod, 1, 256);
				
				// Averaging waits until the history holds more samples than the window.
				if (itsHistoryCounter > aPeriod)
				{
					//We have enough data to sensibly average
					
					//Algorithm: A moving average window is used here
					//but the following criteria constitute damping rather than
					//averaging:
					
					//if there are any touch/press transitions in the region to be
					//averaged - do not average
					
					//if any numerical value has a difference which is bigger than
					//range then do not average
					
					//Initialize to set up parameters
					int aPointer = itsHistoryPointer;
					
					float aSA = itsFinger.SA;
					float aSB = itsFinger.SB;
					float aSumSA = 0;
					float aSumSB = 0;
					int aCount = 0;
					
					//Step back over the region to be averaged
					//And grab the data for averaging
					for (int anIndex=0; anIndex<aPeriod; anIndex++)
					{
						//Calc the history pointer
						aPointer &= 0xFF;
						
						//Set up state
						int aState = itsHistory[aPointer].State;
						
						//Calculate the differnces
						float aDA = Math.abs(aSA - itsHistory[aPointer].SA);
						float aDB = Math.abs(aSB - itsHistory[aPointer].SB);
						
						//Has the state changed (by going to 0)?
						//Or are the values outside valid range - quit the loop
						if ((aState == 0) || (aDA > SharePublicTable.m.damp.dampRange.getValue()) || (aDB > SharePublicTable.m.damp.dampRange.getValue()))
						{
							break;
						}
						
						//Accumulate the damped data
						aSumSA += itsHistory[aPointer].SA;
						aSumSB += itsHistory[aPointer].SB;
						aCount ++;
						// Stepping back from 0 gives -1, which the mask at the top of the loop
						// wraps to 255.
						aPointer --;
					}
					
					// The current sample is always within range of itself, so a touched input
					// gives a count of at least 1.
					if (aCount > 0)
					{
						//There is stuff to put into the history
						float anAveSA = aSumSA / aCount;
						float anAveSB = aSumSB / aCount;
						
						//Copy it to pointAB structure and send it
						itsFinger.SA = anAveSA;
						itsFinger.SB = anAveSB;
					}
				}
			}
			Send();
			
			// The pointer advances only after sending, so the slot just written is the newest
			// during averaging.
			itsHistoryPointer ++;
			itsHistoryPointer &= 0xFF;
			
			if (itsHistoryCounter < 256)
			{
				itsHistoryCounter ++;
			}
		}
	}
	/**
	 * Send.
	 */
	void Send()
	{
		for (int anIndex=0; anIndex < listeners.size(); anIndex++)
		{
			listeners.get(anIndex).Push(itsFinger);
		}
	}
	
	@Override
	public void PollFast()
	{
	}
	@Override
	public void PollMedium()
	{
	}
	@Override
	public void PollSlow()
	{
		itsRate=base.GetScanRate();
	}
}
