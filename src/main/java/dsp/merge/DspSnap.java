/*
 * Breaks a held pointer into a release and a new touch when its position jumps too far, and
 * forwards every accepted pointer to the listeners. Push compares each incoming pointer with the
 * last one kept in itsFinger, may emit extra state-1 events, then copies and sends the new one.
 * The poll methods do nothing.
 */
package dsp.merge;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IPointerABListener;
import dsp.output.PointerAB;

import parser.SharePublicTable;

public class DspSnap
	extends IPointerABListener
	implements IPoll
{
	public void AddListener(IPointerABListener listener)
	{
		listeners.add(listener);
	}

	private DspProcess				base;
	private boolean					itsFirst;
	
	PointerAB						itsFinger		= new PointerAB();
	
	DspSnap(DspProcess base)
	{
		this.base = base;
		itsFirst = true;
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
	}
	
	@Override
	public void Push(PointerAB theFinger)
	{
		if (theFinger != null)
		{
			boolean aSnap;

			if (!itsFirst)
			{
				float aDA = Math.abs(itsFinger.SA - theFinger.SA);
				float aDB = Math.abs(itsFinger.SB - theFinger.SB);
				
				// A jump larger than snapRange in either axis counts. For example, with a range of
				// 0.1, SA moving from 0.2 to 0.5 differs by 0.3 and snaps.
				aSnap = (aDA > SharePublicTable.m.damp.snapRange.getValue()
						|| aDB > SharePublicTable.m.damp.snapRange.getValue()) ? true : false;
				
				// Only a pointer that was in state 2 is lifted: state 1 is sent at the old
				// position, then state 1 at the new position if the new pointer is down.
				if (itsFinger.State == 2 && aSnap)
				{
					itsFinger.State = 1;
					
					Send();

					if (theFinger.State > 0)
					{
						itsFinger.Copy(theFinger);
						itsFinger.State = 1;
	
						Send();
					}
				}
			}

			
			itsFinger.Copy(theFinger);
			
			Send();
			
			// The first pointer has no previous position, so the jump check is skipped for it.
			itsFirst = false;
		}		
	}
	
	void Send()
	{
		for (int anIndex = 0; anIndex < listeners.size(); anIndex ++)
			listeners.get(anIndex).Push(itsFinger);
	}
}
