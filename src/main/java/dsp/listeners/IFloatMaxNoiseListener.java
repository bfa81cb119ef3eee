package dsp.listeners;

import general.ArList;

// listner interface for use when models have floaats data, a max and a noice value
public interface IFloatMaxNoiseListener
{	
	public void Push( int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise );
    public void AddListener( IFloatMaxNoiseListener theListener );
    /**
     * Static and final as an interface field, so it is shared rather than per object.
     */
    public ArList<IFloatMaxNoiseListener> listeners = new ArList<IFloatMaxNoiseListener>();
}
