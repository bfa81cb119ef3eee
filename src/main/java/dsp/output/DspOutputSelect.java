/*
 * Forwards to its listeners only those mouse items whose input channel equals the current output
 * selection. Items are dropped when no process or output is set.
 */
package dsp.output;

import dsp.DspProcess;
import dsp.listeners.IMouseItemListener;

import mouse.MouseItem;

public class DspOutputSelect
	extends IMouseItemListener
{
	private DspProcess base;
	
	public DspOutputSelect(DspProcess base)
	{
		this.base = base;
		
		ClearListeners();
	}
	
	@Override
	public void Push(MouseItem theMouseItem)
	{
		if (   theMouseItem != null
			&& base			!= null
			&& base.itsOutput != null
			&& base.itsOutput.GetSelection() == theMouseItem.InputChannel)
		{
			Send(theMouseItem);
		}
	}

	void Send(MouseItem theMouseItem)
	{
		for (int anIndex = 0; anIndex < mouseListeners.size(); anIndex ++)
			mouseListeners.get(anIndex).Push(theMouseItem);
	}
}
