/*
 * Callback for a PointerXY packet and its channel; the listener list is one static list for every
 * implementation.
 */
package dsp.listeners;

import dsp.output.PointerXY;

import general.ArList;

public interface IPointerXYChannelListener
{	
	public void Push( PointerXY thePointer, int theChannel );
	public ArList<IPointerXYChannelListener> listeners = new ArList<IPointerXYChannelListener>();
}
