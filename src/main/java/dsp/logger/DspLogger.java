package dsp.logger;

import app.Defines;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.ICharListener;

import parser.SharePublicTable;

/**
 * The Class DspLogger.
 */
public class DspLogger extends ICharListener implements IPoll,Defines {
	
	/** The its recorder. */
	DspLoggerRecord itsRecorder = new DspLoggerRecord();
	
	/** The its player. */
	DspLoggerPlay itsPlayer = new DspLoggerPlay();

	/* (non-Javadoc)
	 * @see dsp.listeners.ICharListener#AddListener(dsp.listeners.ICharListener)
	 */
	@Override
	public void AddListener(ICharListener listener)
	{
		itsPlayer.AddListener(listener);
		listeners.add(listener);
	}
	
	/** The base. */
	private DspProcess base;
	
	/** The startedat. */
	long startedat;
	/**
	 * Instantiates a new dsp logger.
	 * 
	 * @param base the base
	 */
	public DspLogger(DspProcess base)
	{
		// Playback of blank packets is timed from this moment, so the startup delay starts at
		// construction, not at the first packet.
		startedat=System.currentTimeMillis();
		this.base=base;
		//initialize to get the pending status of start,stop,record
		SharePublicTable.m.doStop.EventReceive();
		SharePublicTable.m.doRecord.EventReceive();
		SharePublicTable.m.doPlay.EventReceive();
		base.itsHub.RegisterFast(this);
		base.itsHub.RegisterSlow(this);
		// Delay is in seconds; -1 marks the delay as over, after which packets are passed through.
		Delay=SharePublicTable.m.driverConfig.delay.getValue();
	}
	
	private int Delay=0;
	
	@Override
	public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast)
	{
		boolean aSend = false;
		// Any data size other than 2 is treated as 1 byte per sample, so length times size never
		// exceeds 512.
		if (theDataSize != 2)
		{
			theDataSize = 1;
		}
		// Length is clamped to 0..256, the largest packet the recorder and player accept.
		if (theLength < 0)
		{
			theLength = 0;
		}
		if (theLength > SENSOR_SIZE_MAX)
		{
			theLength = SENSOR_SIZE_MAX;
		}
		// Mode 1 records and forwards, mode 0 forwards only; in mode 2 live input is dropped
		// because the player feeds the listeners instead.
		switch (GetMode())
		{
		case MODE_RECORD:
			itsRecorder.Push(theLength, theDataSize, theBuffer, theChannel, theLast);
			aSend = true;
			break;
		case MODE_STOP:
			aSend = true;
			break;
		}
		
		if (aSend)
		{
			if (Delay!=-1)
			{
				// During the delay every incoming packet is replaced by an empty one, e.g. with a
				// 3 second delay the first 3000 ms send length 0.
				if (System.currentTimeMillis()-startedat<Delay*1000)
				{
					//blank packet
					Send(0, 1, null, 0, false);
				}
				else 
				{
					// The packet that ends the delay is itself dropped; forwarding resumes with
					// the next one.
					Delay=-1;
				}
			}
			else Send(theLength, theDataSize, theBuffer, theChannel, theLast);
		}
	}


	
	/**
	 * Send.
	 * 
	 * @param theLength the the length
	 * @param theDataSize the the data size
	 * @param theBuffer the the buffer
	 * @param theChannel the the channel
	 * @param theLast the the last
	 */
	void Send(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast)
	{
		for (int anIndex = 0; anIndex < listeners.size(); anIndex++)
		{
			listeners.get(anIndex).Push(theLength, theDataSize, theBuffer, theChannel, theLast);
		}
	}

	@Override
	public void PollFast()
	{
		switch (GetMode())
		{
		// Only playback needs the fast poll, to release recorded packets at their original timing.
		case MODE_PLAY:
			itsPlayer.PollFast();
			break;
		}
	}
	
	@Override
	public void PollSlow()
	{
		//events
		if (SharePublicTable.m.doStop.EventReceive())
		{
			DoStop();
		}
		if (SharePublicTable.m.doPlay.EventReceive())
		{
			DoPlay();
		}
		if (SharePublicTable.m.doRecord.EventReceive())
		{
			DoRecord();
		}
	}
	
	@Override
	public void PollMedium()
	{
	}

	/**
	 * Sets the mode.
	 * 
	 * @param theMode the the mode
	 * @param theForce the the force
	 */
	void SetMode(int theMode, boolean theForce)
	{
		// Without force the state is saved only when the mode actually changes, which avoids a
		// save on every call.
		if (!theForce)
		{
			if (SharePublicTable.m.logState.mode != theMode)
			{
				SharePublicTable.m.logState.mode=theMode;
				SharePublicTable.m.logState.save();
			}
		}
		else
		{
			SharePublicTable.m.logState.mode=theMode;
			SharePublicTable.m.logState.save();
		}
	}
	
	/**
	 * Gets the mode.
	 * 
	 * @return the mode
	 */
	int GetMode()
	{
		//ensure mode tracks change of condition in the event of file-not-found
		switch (SharePublicTable.m.logState.mode)
		{
		// If the recorder or player has closed its file (size limit, bad packet, end of file), the
		// stored mode falls back to 0 here.
		case MODE_RECORD:
			if (!itsRecorder.isRunning())
			{
				SetMode(MODE_STOP, false);
			}
			break;
		case MODE_PLAY:
			if (!itsPlayer.isRunning())
			{
				SetMode(MODE_STOP, false);
			}
			break;
		case MODE_STOP:
			//cannot track random file not found events here
			//as we dont know when a file request was last dodgy
			break;
		}
		return (SharePublicTable.m.logState.mode);
	}
	
	/**
	 * Do record.
	 */
	void DoRecord()
	{
		// Switching from playback to recording stops the player first so only one of them owns the
		// mode.
		int aMode = GetMode();
		
		if (aMode == MODE_PLAY)
		{
			itsPlayer.DoStop();
			aMode = MODE_STOP;
		}
		if (aMode != MODE_RECORD)
		{
			if (itsRecorder.DoStart(base.itsShareManager.GetBaseNameLog()))
			{
				aMode = MODE_RECORD;
			}
		}
		// If the recorder failed to start, the mode saved is 0 rather than the previous one.
		SetMode(aMode, false);
	}
	
	/**
	 * Do play.
	 */
	void DoPlay()
	{
		// Recording is stopped before playback starts so the same file is not written and read at
		// once.
		int aMode = GetMode();
		
		if (aMode == MODE_RECORD)
		{
			itsRecorder.DoStop();
			aMode = MODE_STOP;
		}
		if (aMode != MODE_PLAY)
		{
			if (itsPlayer.DoStart(base.itsShareManager.GetBaseNameLog()))
			{
				aMode = MODE_PLAY;
			}
		}
		SetMode(aMode, false);
	}
	
	/**
	 * Do stop.
	 */
	void DoStop()
	{
		int aMode = GetMode();
		
		if (aMode == MODE_RECORD)
		{
			itsRecorder.DoStop();
			aMode = MODE_STOP;
		}
		if (aMode == MODE_PLAY)
		{
			itsPlayer.DoStop();
			aMode = MODE_STOP;
		}
		SetMode(aMode, false);
	}
}
