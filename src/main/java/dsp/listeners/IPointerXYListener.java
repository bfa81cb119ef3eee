package dsp.listeners;

import dsp.output.PointerXY;

import general.ArList;

public abstract class IPointerXYListener
{
	// this class is a good base class for use with listeners
	// that need a PointerXY packet push interface
	public abstract void Push( PointerXY thePointer );
	/**
	 * The list is per instance and maintained only by subclasses.
	 */
	protected ArList<IPointerXYListener> listeners = new ArList<IPointerXYListener>();
}
