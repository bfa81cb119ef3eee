package dsp.listeners;

import general.ArList;

import share.cpp;

/**
 * Abstract base for stages that consume raw byte frames; each instance keeps its own downstream
 * list.
 */
public abstract class ICharListener extends cpp
{
	// this class is base class for use with listeners
    // that need push char interface (byte)
	public abstract void Push( int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast );
	
    // listener management
    public void AddListener( ICharListener listener )
    {
        listeners.add(listener);
    }
    protected void ClearListeners()
    {
        // Clearing replaces the list, so references held elsewhere keep the old entries.
        listeners = new ArList<ICharListener>();
    }
    public ArList<ICharListener> listeners = new ArList<ICharListener>();
}
