/*
 * Base class that holds a DspProcess and its own list of IListeners. The DspProcess constructor
 * stores the process and starts an empty list, while the no-argument constructor leaves base null.
 * Push does nothing here.
 */
package dsp.listeners;

import dsp.DspProcess;

import general.ArList;

public class IListeners
{
    // iternal data
	public DspProcess base; 
    ArList<IListeners> listeners = new ArList<IListeners>();
	public int itsListenerIndex;
	public int itsListenerCount;
	
	public IListeners()
	{
		
	}
	
	public IListeners( DspProcess base )
	{
		this.base = base;
		ClearListeners();
		itsListenerIndex = 0;
	}
	
	protected void Push( int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast )
	{
		
	}
	
	// Listener management
	protected void AddListener( IListeners theListener )
    {
        listeners.add(theListener);
    }
    protected void ClearListeners()
    {
        listeners = new ArList<IListeners>();
    }

}
