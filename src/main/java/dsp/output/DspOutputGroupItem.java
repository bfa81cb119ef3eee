/*
 * Output stage that receives peak frames and polls, is bound to a process and a mouse listener by
 * Configure, and carries an input channel, which the group sets to -1 when disabled.
 */
package dsp.output;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IDualPeakPlusListener;
import dsp.listeners.IMouseItemListener;

public interface DspOutputGroupItem
	extends
		IDualPeakPlusListener,
		IPoll
{
	public void Configure(DspProcess theBase, IMouseItemListener theListener);
	
	void SetInputChannel(int theChannel);
	int GetInputChannel();
}
