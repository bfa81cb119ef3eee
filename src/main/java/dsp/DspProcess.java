package dsp;

import dsp.listeners.IMouseItemListener;
import dsp.logger.DspLogger;
import dsp.merge.DspMergeCalib;
import dsp.merge.DspMergeDual;
import dsp.merge.DspMergeSimple;
import dsp.merge.DspMergeSingle;
import dsp.merge.ICalibrate;
import dsp.output.DspOutput;
import dsp.output.DspOutputGroup;
import dsp.output.DspOutputSelect;
import dsp.queue.DspInputQueue;
import dsp.queue.DspInputQueueItem;
import dsp.split.DspSplitter;
import dsp.split.DspSplitter2;

import general.ArList;

import mouse.MouseItem;

import parser.SharePublicTable;

import share.ShareManager;

/**
 * Builds and wires the whole pipeline, then runs its own polling thread that drains the input
 * queue and drives the hub.
 */
public class DspProcess
	extends IMouseItemListener
	implements Runnable
{
	//////////////////////////////////////////////////////////////////////////
	//	Member Data														//
	//////////////////////////////////////////////////////////////////////////
	public	DspHub			itsHub;									//	Classic dsp hub
	private int itsAxisCount;										//	Number of domain channels
	public ShareManager itsShareManager;							//	Ini and configuration
	private int itsScanCounter;										//	Incremented when data received
	private int itsScanRate;										//	Number of scans during a time period
	private int itsScanLength;										//	Number of lines within a scan
	private DspInputQueue itsInputQueue;							//	Multichannel domain provider
	private ArList<MouseItem> itsMouseOutputQueue;					//	Fifo of output mouse items
	private DspAlternator itsAlternator;							//	Alternate incoming channels
	private DspSplitter itsSplitter;								//	Split incoming channels
	private DspSplitter2 itsSplitter2;								//	Split incoming channels
	private DspProcessChannel itsChannelA;							//	Process channel A
	private DspProcessChannel itsChannelB;							//	Process channel B
	private DspProcessChannel itsChannelC;							//	Process channel C
	private DspLogger itsLogger;									//	Pull or push timered based input
	private DspSense itsSense;										//	Feature extractor
	public DspCalibrate itsCalibrate;									//	Scale features
	private DspEdgeStretch itsEdgeStretch;							//	Stretch edges
	public DspOutput itsOutput;										//	Output controller
	private DspMergeCalib itsMergeCalib;							//	Merge calibration
	private DspMergeSimple itsMergeSimple;							//	Mouse Style output reference
	private DspMergeDual itsMergeDual;								//	Dual Mouse output reference
	private DspMergeSingle itsMergeSingle;							//	Split Mouse output reference
	private DspOutputSelect itsOutputSelect;							//	Algorithm style selector
	private DspOutputGroup itsOutputGroup;							//	Style display controller

	private DspMonitor itsMonitor;									//	real time monitor with latency

	long UnpluggedstartTimer;
	private int Delay = 0;

	//////////////////////////////////////////////////////////////////////////
	//	DspProcess														//
	//////////////////////////////////////////////////////////////////////////
	public DspProcess( ShareManager theShareManager, DspInputQueue theInputQueue, ArList<MouseItem> theMouseOutputQueue )
	{
		itsHub = new DspHub();
		itsChannelA = new DspProcessChannel( this );
		itsChannelB = new DspProcessChannel( this );
		itsChannelC = new DspProcessChannel( this );
		// Fixed at 2, so only the splitter branch is ever built; the other branches would need
		// matching sense wiring below.
		itsAxisCount = 2;
		itsShareManager = theShareManager;
		itsScanCounter = 0;
		itsScanRate = 0;
		itsScanLength = 0;
		itsInputQueue = theInputQueue;
		itsMouseOutputQueue = theMouseOutputQueue;

		UnpluggedstartTimer = System.currentTimeMillis();
		// Delay is in seconds of silence before the port is reported closed; -1 is used later to
		// mean that timeout has happened.
		Delay = SharePublicTable.m.driverConfig.delay.getValue();			//wait time (seconds) without input before issuing port event

		itsAlternator = null;
		itsSplitter = null;
		itsSplitter2 = null;
		itsLogger = new DspLogger( this );

		switch ( itsAxisCount )
		{
			case 1:
				itsAlternator = new DspAlternator( this );
				break;
			case 2:
				itsSplitter = new DspSplitter( this );
				break;
			case 3:
				itsSplitter2 = new DspSplitter2( this );
				break;
		}
	
		itsSense = new DspSense( this );
		itsCalibrate = new DspCalibrate( this );
		itsEdgeStretch = new DspEdgeStretch( this );
		itsOutput = new DspOutput( this );
		itsMergeCalib = new DspMergeCalib( this );
		itsMergeSimple = new DspMergeSimple();
		itsMergeSingle = new DspMergeSingle();
		itsMergeDual = new DspMergeDual();
		itsOutputGroup = new DspOutputGroup( this );
		itsOutputSelect = new DspOutputSelect( this );
		itsMonitor = new DspMonitor( this );	//	Monitor

		switch ( itsAxisCount )
		{
			case 1:
				itsLogger.AddListener( itsAlternator );
				itsAlternator.AddListener( itsChannelA );
				itsAlternator.AddListener( itsChannelB );
				break;
			case 2:
				itsLogger.AddListener( itsSplitter );
				itsSplitter.AddListener( itsChannelA );
				itsSplitter.AddListener( itsChannelB );
				break;
			case 3:
				itsLogger.AddListener( itsSplitter2 );
				itsSplitter2.AddListener( itsChannelA );
				itsSplitter2.AddListener( itsChannelB );
				itsSplitter2.AddListener( itsChannelC );
				break;
		}

		// An axis count of 1 gets no sense wiring, so nothing downstream of the channels would
		// receive data.
		switch ( itsAxisCount )
		{
			case 2:
				itsChannelA.AddListener( itsSense );
				itsChannelB.AddListener( itsSense );
				break;
			case 3:
				itsChannelA.AddListener( itsSense );
				itsChannelB.AddListener( itsSense );
				itsChannelC.AddListener( itsSense );
				break;
		}

		itsSense.AddListener( itsMergeCalib );
		itsSense.AddListener( itsOutputGroup );
		itsMergeCalib.AddListener( itsCalibrate );
		itsOutputGroup.AddItem( itsMergeSimple );
		itsOutputGroup.AddItem( itsMergeSingle );
		itsOutputGroup.AddItem( itsMergeDual );
		itsOutputGroup.AddListener( itsOutputSelect );
		itsOutputSelect.AddListener( itsMonitor );
		itsMonitor.AddListener( this );
		// The thread starts at the end of the constructor, after all wiring is complete, so the
		// first poll sees a full pipeline.
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		int aPollCounter = 0;							//	Poll slow helping counter
		long aStartMilliSeconds = System.currentTimeMillis();
		
		while( true) 
		{
			try
			{
				// A sleep of about 1 ms sets the fast poll rate; an interrupt is only printed and
				// the loop carries on.
				Thread.sleep( 1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			LocalPollFast();
			// If 1 sec has elapsed
			if( (System.currentTimeMillis() - aStartMilliSeconds) > 1000 )
			{
				aStartMilliSeconds = System.currentTimeMillis();
				LocalPollMedium();
				aPollCounter++;
				// Toggles between 0 and 1, so slow polling runs on every second medium tick, about
				// every 2 seconds.
				aPollCounter &= 1;
				if ( aPollCounter == 0 )
				{
					LocalPollSlow();
				}
			}
		}
	}

	void LocalPollFast()
	{
		itsHub.DoPollFast();
		PollInputQueue();
	}

	void LocalPollMedium()
	{
		itsHub.DoPollMedium();
	}

	void LocalPollSlow()
	{
		itsHub.DoPollSlow();
		UpdateInputQueue();
		// Heartbeat counter wraps at 255, for example 254 becomes 0.
		SharePublicTable.m.heartBeat.header.changeCounter++;
		SharePublicTable.m.heartBeat.header.changeCounter %= 255;
		SharePublicTable.m.heartBeat.save();	//push to shared table
		// Publishes only when the scan length or rate has changed.
		if	((SharePublicTable.m.comsStatus.ScanLength != itsScanLength) || (SharePublicTable.m.comsStatus.ScanRate != itsScanRate))
		{
			SharePublicTable.m.comsStatus.ScanLength = itsScanLength;
			SharePublicTable.m.comsStatus.ScanRate = itsScanRate;
			SharePublicTable.m.comsStatus.save();
		}
		if( SharePublicTable.m.doDriverReset.EventReceive() )
			itsLogger.Push( 0, 1, null, 0, false );		//force complete muxsize mismatch by driver
		if( SharePublicTable.m.doLoad.EventReceive() )
		{
			itsShareManager.Read( itsShareManager.GetBaseNameIni() );	//load Ini file
			itsCalibrate.PostRead();
		}

	}

	/**
	 * Pops at most 10 items per fast poll, which limits how long the thread can spend draining the
	 * queue.
	 */
	void PollInputQueue()
	{
		for ( int anIndex = 0;  anIndex < 10;  anIndex++ )
		{
			DspInputQueueItem anItem = itsInputQueue.Pop();
			if ( anItem != null )
			{
				UnpluggedstartTimer = System.currentTimeMillis();
				itsScanCounter++;
				itsScanLength = anItem.ScanLength;
				//
				// Delay of -1 means the input timed out before; on new data, reset the logger as if just connected
				//
				if( Delay == -1 )	//door is open
				{
					itsLogger.Push( 0, 1, null, 0, false);
					Delay = SharePublicTable.m.driverConfig.delay.getValue();
				}
				else
				//	door is closed
				{
					itsLogger.Push( anItem.ScanLength, anItem.DataSize, anItem.Buffer, 0, true);
				}
			}
			else
			{
				if ( Delay != -1 )
				{
					// Delay times 1000 converts seconds to ms; a delay of 0 times out on the first
					// empty poll.
					if ( (System.currentTimeMillis() - UnpluggedstartTimer) >= (Delay*1000) )
					{
						// Only fires when no scans arrived in the current counting window, which
						// UpdateInputQueue clears about every 2 seconds.
						if ( (itsScanCounter == 0) )
						{
							SharePublicTable.m.comsStatus.portOpen.setValue( false );
							itsLogger.Push( 0, 1, null, 0, false);					//force complete muxsize mismatch by driver
								//when delay expired complete existing frame and empty
							Delay = -1;	// keep trying to complete existing input links
							SharePublicTable.m.comsStatus.portOpen.save();
						}
					}
				}
			}
		}
	}
	
	/**
	 * The scans counted since the last slow poll become the rate, so the rate is scans per roughly
	 * 2 seconds.
	 */
	void UpdateInputQueue()
	{
		itsScanRate = itsScanCounter;
		itsScanCounter = 0;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Mouse item data:	classic mouse data interface
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Push( MouseItem theMouseItem )
	{
		if ( theMouseItem != null )
		{
			// A copy is queued so later changes to the upstream item do not alter queued entries.
			MouseItem aMouseItem = new MouseItem( theMouseItem );	//	Data member init from data item
			itsMouseOutputQueue.add( aMouseItem );
		}
	}

	public ICalibrate GetCalibrate() { return itsCalibrate; }

	public IEdgeStretch GetEdgeStretch() {	return itsEdgeStretch;	}

	public int GetScanRate(){	return itsScanRate;	}
}
