package dsp.listeners;

import dsp.output.PointerAB;

import general.ArList;

public abstract class IPointerABListener
{
	// this class is the base class for use with listeners
	// that need a PointerAB packet push interface
	public abstract void Push( PointerAB thePointer );
	/**
	 * The list is per instance and filled only by subclasses.
	 */
	protected ArList<IPointerABListener> listeners = new ArList<IPointerABListener>();
}
