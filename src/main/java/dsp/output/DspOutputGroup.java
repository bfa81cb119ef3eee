/*
 * Holds up to eight output items and fans every peak frame out to all of them. Each item is
 * configured with the group as its mouse listener, so the mouse items they emit come back through
 * Push(MouseItem) and are relayed to the group's own listeners. On the first slow poll, and
 * whenever the output selection changes, the group renumbers the items' input channels.
 */
package dsp.output;

import app.Defines;

import dsp.DspPeak;
import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IDualPeakPlusListener;
import dsp.listeners.IMouseItemListener;

import mouse.MouseItem;

import parser.SharePublicTable;

public class DspOutputGroup
	extends IMouseItemListener
	implements
		IPoll,
		IDualPeakPlusListener,
		Defines
{
	private boolean						itsInit = true;
	private int							itsCount;
	
	private DspProcess					base;
	
	DspOutputGroupItem					itsItems[] = new DspOutputGroupItem[8];
	
	public DspOutputGroup(DspProcess base)
	{
		this.base = base;
		itsInit = true;
		itsCount = 0;
		
		ClearListeners();
		
		base.itsHub.RegisterSlow(this);
	}
	
	
	/**
	 * Null items are ignored, and items beyond the eighth are dropped without notice.
	 */
	public void AddItem(DspOutputGroupItem theItem)
	{
		if (theItem != null && itsCount < 8)
		{
			itsItems[itsCount] = theItem;
			
			theItem.Configure(base, this);
			
			itsCount ++;
		}
	}
	
	
	
	private int							itsSelection;
	
	
	@Override
	public void PollFast() {
	}
	@Override
	public void PollMedium() {
	}
	@Override
	public void PollSlow() {
		int aCount;
		
		int aSelection = SharePublicTable.m.outputState.Selection.getValue();
		
		if (   itsSelection != aSelection
			|| itsInit)
		{

			aCount = 0;
			
			// Enabled pointers get consecutive channels in item order, and disabled ones get -1.
			// For example, enables of true, false, true give channels 0, -1, 1.
			for (int anIndex = 0; anIndex < itsCount; anIndex ++)
			{
				if (SharePublicTable.m.pointer.Enable[anIndex].getValue() == false)
					itsItems[anIndex].SetInputChannel(-1);
				else
				{
					itsItems[anIndex].SetInputChannel(aCount);
					
					aCount ++;
				}
			}
			
			// Storing the selection means renumbering runs again only after the shared selection
			// value changes.
			itsSelection = aSelection;
			itsInit = false;

		}
	}

	
	
	@Override
	public void Push(
			int theLength,
			float[] theBuffer,
			int theChannel,
			boolean theLast,
			float theMax,
			float theNoise,
			DspPeak thePeak0,
			DspPeak thePeak1,
			float theTouchThreshold,
			float thePressThreshold)
	{
		for (int anIndex = 0; anIndex < itsCount; anIndex ++)
		{
			itsItems[anIndex].Push(
					theLength,
					theBuffer,
					theChannel,
					theLast,
					theMax,
					theNoise,
					thePeak0,
					thePeak1,
					theTouchThreshold,
					thePressThreshold);
		}
	}
	
	
	@Override
	public void Push(MouseItem theMouseItem)
	{
		for (int anIndex = 0; anIndex < mouseListeners.size(); anIndex ++)
		{
			mouseListeners.get(anIndex).Push(theMouseItem);
		}
	}
}
