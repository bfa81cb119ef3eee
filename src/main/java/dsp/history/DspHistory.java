/*
 * Turns raw sensor frames into per-sensor values measured against each sensor's own recent
 * minimum, and passes them to listeners. Push reads one or two bytes per sensor into a
 * DspHistorySensor, reads back its current value minus the lowest entry in its history, multiplies
 * that by itsScaler and sends it on with the largest max and noise among the sensors. PollSlow,
 * registered with the hub, advances each history window and recomputes the scaler. Frames are
 * dropped until some Push carries a channel of zero or more.
 */
package dsp.history;

import app.Defines;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IFloatMaxNoiseListener;

import general.ArList;

import parser.SharePublicTable;

// Keeps a per-sensor history and passes on the scaled difference to it
public class DspHistory implements Defines, IPoll {
	private int itsChannel;
	private int itsLength;
	private int itsDataSize;
	private float itsScaler;
	private float itsNoise; // returned
	private float itsMax; // returned
    DspHistorySensor[] itsSensors = new DspHistorySensor[SENSOR_SIDE_MAX];
    int[] itsDiff = new int[SENSOR_SIDE_MAX];
    float[] itsFloatDiff = new float[SENSOR_SIDE_MAX];
    
    // listener
    ArList<IFloatMaxNoiseListener> listeners = new ArList<IFloatMaxNoiseListener>();
    
    // Listener management
    public void ClearListeners()
    {
    	listeners = new ArList<IFloatMaxNoiseListener>();
    }
    public void AddListener(IFloatMaxNoiseListener theListener)
    {
    	this.listeners.add( theListener );
    }
    
    // Pass on events to connected listeners
    void Send( int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise )
    {
    	for ( int anIndex=0; anIndex<this.listeners.size(); anIndex++ )
    	{
    		IFloatMaxNoiseListener l = listeners.get(anIndex);
    		l.Push(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
    	}
    }
    
    public DspHistory( DspProcess base )
    {
    	for ( int i=0; i<SENSOR_SIDE_MAX; i++ ) itsSensors[i] = new DspHistorySensor();
    	this.itsChannel = -1;
		this.itsLength = 0;
    	this.itsDataSize = 1;
    	this.listeners = new ArList<IFloatMaxNoiseListener>();
    	this.itsScaler = 1.0f;
    	HistoryClear();
    	base.itsHub.RegisterSlow( this );
    }
    
    // Polling listners
	@Override
	public void PollFast() {
	}
	@Override
	public void PollMedium() {
	}
	@Override
	public void PollSlow() {
		if ( this.itsChannel >= 0 )
		{
			this.HistoryUpdate();
		}
		// The scaler comes from the shared coarse setting and applies to the next Push; for
		// example a coarse value of 15 gives (5+15)/20 = 1.0, and a value of 5 gives 0.5.
		this.itsScaler = (5+SharePublicTable.m.senseState.coarseValue.getValue())/20.0f;
	}
    
	void Scale( int theLength, int[] theSrcBuffer, float[] theDstBuffer, float theScale )
	{
    	int anIndex;
    	for (anIndex=0; anIndex<theLength; anIndex++)
    	{
    		theDstBuffer[anIndex] = theSrcBuffer[anIndex]*theScale;
    	}
	}
    
    public void Push( int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast )
    {
    	// Lengths are clipped to 0..SENSOR_SIDE_MAX so that every per-sensor loop stays inside the
    	// fixed arrays.
    	if ( theLength <  0 ) theLength = 0;
    	if ( theLength > SENSOR_SIDE_MAX ) theLength = SENSOR_SIDE_MAX;
		// Any data size other than 2 is read as one byte per sensor.
		if (theDataSize != 2) theDataSize = 1;
		
    	// if channel is specified update the current channel with the channel
		if ( theChannel >= 0 )
		{
			if ( this.itsChannel != theChannel )
			{
				this.itsChannel = theChannel;
			}
		}
    	
		// The refresh carries a null buffer with zero max and noise, and passes the raw channel,
		// which may be negative.
		if ( theBuffer == null || theLength == 0 )
    	// no buffer, we clear, but send an refresh list
		{
			HistoryClear();
			Send( theLength, null, theChannel, theLast, 0, 0 );
		}
    	else
    	// process buffer
    	{
			// Without a known channel, buffers are discarded and no history builds up.
			if ( this.itsChannel >= 0 )
			{
		    	// Sums gathered at the old layout belong to other sensors or another encoding, so
		    	// the histories are reset.
		    	if ( this.itsLength != theLength || this.itsDataSize != theDataSize )
				{
		    		// size changed, clear and update values
					this.itsLength = theLength;
					this.itsDataSize = theDataSize;
					HistoryClear();
				}
		    	// The samples collected here go into running sums that only reach the history at
		    	// the next PollSlow, so Read still uses the minimum from the last update.
		    	HistoryCollect( theBuffer );
		    	HistoryRead();
		    	Scale( this.itsLength, this.itsDiff, this.itsFloatDiff, this.itsScaler );
		    	Send( this.itsLength, this.itsFloatDiff, this.itsChannel, theLast, this.itsMax, this.itsNoise );
			}
		}
    }
    
    void HistoryClear()
    {
    	int anIndex;
		this.itsNoise = 0;
		this.itsMax = 0;
    	for (anIndex=0; anIndex<SENSOR_SIDE_MAX; anIndex++)
    	{
    		itsSensors[anIndex].Clear();
    	}
    }
    
    void HistoryCollect( byte[] theBuffer )
    {
    	int anIndex;
    	int anOffset = 0;
    	int aDH, aDL;
    	switch ( this.itsDataSize )
    	{
    	case 1:
	    	for (anIndex=0; anIndex<this.itsLength; anIndex++)
	    	{
	    		aDL = 0x00FF & theBuffer[anOffset++];
	    		itsSensors[anIndex].Collect1(aDL);
	    	}
	    	break;
    	case 2:
	    	for (anIndex=0; anIndex<this.itsLength; anIndex++)
	    	{
	    		// Each pair of bytes is big-endian: 0x01 then 0x2C gives 300. The buffer must hold
	    		// itsLength times itsDataSize bytes.
	    		aDH = 0x00FF & theBuffer[anOffset++];
	    		aDL = 0x00FF & theBuffer[anOffset++];
	    		itsSensors[anIndex].Collect2(aDH<<8|aDL);
	    	}
	    	break;
    	default:
    		break;
    	}
    }
    
    void HistoryUpdate()
    {
    	int anIndex;
    	for (anIndex=0; anIndex<this.itsLength; anIndex++)
    	{
    		itsSensors[anIndex].Update();
    	}
    }
    
    void HistoryRead()
    {
    	int anIndex;
    	// Max and noise passed on are the largest of any sensor's.
    	this.itsMax = 0;
    	this.itsNoise = 0;
    	for (anIndex=0; anIndex<this.itsLength; anIndex++)
    	{
    		this.itsDiff[anIndex] = itsSensors[anIndex].Read();
    		// A sensor's Max is its history span (max minus min), or 0 until the sensor holds more
    		// than two history entries.
    		this.itsMax = Math.max(this.itsMax, itsSensors[anIndex].Max());
    		this.itsNoise = Math.max(this.itsNoise, itsSensors[anIndex].Noise());
    	}
    }
    
}
