/*
 * Exposes the shared output state table as IOutput and reads each value fresh on every call, so
 * changes in the table apply at once. It registers with the hub's slow poll, but all three poll
 * methods do nothing.
 */
package dsp.output;

import dsp.DspProcess;
import dsp.IPoll;

import parser.SharePublicTable;

public class DspOutput
	implements
		IPoll,
		IOutput
{
	public DspOutput(DspProcess dspProcess)
	{
		dspProcess.itsHub.RegisterSlow(this);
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
	public boolean GetEnable()
	{
		return SharePublicTable.m.outputState.Enable.getValue();
	}

	@Override
	public int GetMode()
	{
		return SharePublicTable.m.outputState.Mode.getValue();
	}

	@Override
	public int GetWin7()
	{
		return SharePublicTable.m.outputState.Win7.getValue();
	}

	@Override
	public int GetSelection()
	{
		return SharePublicTable.m.outputState.Selection.getValue();
	}
}
