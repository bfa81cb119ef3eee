/*
 * Turns a stream of pointer positions into the press and release events for one channel, according
 * to the output mode. Push clamps the incoming state to 0..2, picks the mode, and rewrites or
 * repeats itsFinger; Send then hands it with the channel number to every listener. itsState keeps
 * the previous incoming state, so edges into and out of state 2 can be detected across calls.
 */
package dsp.output;

import app.Defines;

import dsp.listeners.IPointerXYChannelListener;
import dsp.listeners.IPointerXYListener;

import general.ArList;

import parser.SharePublicTable;

public class DspOutputTrans
	extends IPointerXYListener
	implements
		Defines
{
	IOutput						itsOutput;
	int							itsChannel;
	PointerXY					itsFinger = new PointerXY();
	/**
	 * itsState holds the previous call's incoming state. itsBaseState holds the current call's
	 * clamped incoming state and is stamped onto every sent pointer.
	 */
	int							itsState;
	int							itsBaseState;

	
	
	protected ArList<IPointerXYChannelListener>
							xylisteners = new ArList<IPointerXYChannelListener>();

	public void AddListener(IPointerXYChannelListener listener)
	{
		xylisteners.add(listener);
	}	
	
	
	int CLAMP(int v, int min, int max)
	{
		return v < min ? min
				: v > max ? max
						: v;
	}
	
	
	public DspOutputTrans(
			IOutput theOutput,
			int theChannel)
	{
		itsOutput = theOutput;
		itsChannel = theChannel;
		itsState = 0;
		itsBaseState = 0;
	}
	
	@Override
	public void Push(PointerXY theFinger)
	{
		int aMode;

		if (   theFinger != null
			&& itsOutput != null)
		{
			aMode = itsOutput.GetMode();

			theFinger.State = CLAMP(theFinger.State, 0, 2);
			
			int aState = theFinger.State;

			itsBaseState = aState;
			
			// a negative channel always passes the finger through unchanged
			if (itsChannel < 0)
				aMode = OUTPUT_SELECT_MOVE_RELEASE;

			// The right button is kept only in the right-click mode.
			if (aMode != OUTPUT_SELECT_MOVE_RELEASE_RC)
				theFinger.RightButton = false;
			
			// When Win7 is nonzero, the mode is ignored and the pointer passes through as is.
			if (SharePublicTable.m.outputState.Win7.getValue() == 0)
			{
							
				switch (aMode)
				{
				case OUTPUT_MOVE_ONLY:
					{
						itsFinger.Copy(theFinger);
						if (itsFinger.State > 1)
							itsFinger.State = 1;
						
						Send();
						
						itsState = itsFinger.State;
					}
					break;
					
				case OUTPUT_SELECT_MOVE_RELEASE:
				case OUTPUT_SELECT_MOVE_RELEASE_RC:
					{
						itsFinger.Copy(theFinger);
						
						Send();
						
						itsState = aState;
					}
					break;
					
				// A press into state 2 emits a click of states 1, 2, 1 at the press position;
				// otherwise the pointer is sent capped at state 1. For example, incoming states 1,
				// 2, 2 send 1, then 1, 2, 1, then 1.
				case OUTPUT_CLICK_ON_PRESS:
	
					if (   itsState != 2
						&& aState == 2)
					{
						itsFinger.Copy(theFinger);
						itsFinger.State = 1;
						Send();
						
						itsFinger.State = 2;
						Send();
						
						itsFinger.State = 1;
						Send();
					}
					else 
					{
						itsFinger.Copy(theFinger);
						if (itsFinger.State > 1)
							itsFinger.State = 1;
						
						Send();
					}
	
					
					itsState = aState;
					
					break;
					
				// The click is emitted when the pointer leaves state 2, at the release position;
				// during the press the pointer only moves with state 1.
				case OUTPUT_CLICK_ON_RELEASE:
				
					if (   itsState		== 2
						&& aState		!= 2)
					{
						itsFinger.Copy(theFinger);
						itsFinger.State = 1;
						Send();
						
						itsFinger.State = 2;
						Send();
						
						itsFinger.State = 1;
						Send();
					}
					else 
					{
						itsFinger.Copy(theFinger);
						if (itsFinger.State > 1)
							itsFinger.State = 1;
						
						Send();
					}
					
					itsState = aState;
	
					break;
					
				// A press sends state 1 then state 2. While held, itsFinger is resent without
				// copying, so the position stays at the press point. On release, state 1 is sent
				// at the held position before the new pointer is sent.
				case OUTPUT_SELECT_HOLD_RELEASE:
				
					if (   itsState		!= 2
						&& aState		== 2)
					{
						itsFinger.Copy(theFinger);
						itsFinger.State = 1;
						Send();
						
						itsFinger.State = 2;
						Send();
					}
					else 
					if (   itsState		== 2
						&& aState		== 2)
					{
						Send();
					}
					else 
					if (   itsState		== 2
						&& aState		!= 2)
					{
						itsFinger.State = 1;
						Send();
						
						itsFinger.Copy(theFinger);
						Send();
					}
					else
					{
						itsFinger.Copy(theFinger);
						Send();
					}
	
					itsState = aState;
	
					break;
					
					
				// Unknown modes send state 0 at the last kept position and ignore the new
				// coordinates.
				default:
					itsFinger.State = 0;
					
					Send();
					
					itsState = itsFinger.State;
					break;
				}
			}
			else
			{
					itsFinger.Copy(theFinger);
					
					Send();
					
					itsState = itsFinger.State;
			}
		}		
	}
	
	
	void Send()
	{
		if (itsOutput != null)
		{
			// BaseState carries the clamped incoming state alongside the State that the mode may
			// have rewritten.
			itsFinger.BaseState = itsBaseState;

			for (int anIndex = 0; anIndex < xylisteners.size(); anIndex ++)
				xylisteners.get(anIndex).Push(itsFinger, itsChannel);
		}
	}
}
