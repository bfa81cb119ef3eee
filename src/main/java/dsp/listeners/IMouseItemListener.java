package dsp.listeners;

import general.ArList;

import mouse.MouseItem;

public abstract class IMouseItemListener
{
	// this class is base class for use with listeners
	// that need push mouse item interface
	public abstract void Push( MouseItem theItem );
	
	// listener management
	public final void AddListener( IMouseItemListener listener )
	{
		mouseListeners.add( listener );
	}
	public final void ClearListeners()
	{
		mouseListeners = new ArList<IMouseItemListener>();
	}
	/**
	 * Clearing replaces the list object rather than emptying it.
	 */
	protected ArList<IMouseItemListener> mouseListeners = new ArList<IMouseItemListener>();
}
