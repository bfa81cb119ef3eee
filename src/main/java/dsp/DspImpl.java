package dsp;

import app.Defines;

import dsp.queue.DspInputQueue;
import dsp.queue.DspInputQueueItem;

import general.ArList;

import jni.ISharedMemory;

import mouse.MouseItem;

import parser.SharePublicTable;

import share.ShareManager;
import share.cpp;

/**
 * Entry point for the comms side: loads the configuration, owns the mouse output queue filled by
 * the process thread, and forwards raw scans into the input queue.
 */
public	class DspImpl extends cpp implements Defines
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Member Data
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	ArList<DspInputQueueItem> itsQueue = new ArList<DspInputQueueItem>();
	int itsInput;
	int itsOutput;
	int itsFull;
	int itsFree;
	private ShareManager	itsShareManager;				//	Ini and configuration manager
	boolean itsValid;										//	Validity flag
	ArList<MouseItem> itsMouseOutputQueue = new ArList<MouseItem>();	//	Fifo of output mouse items
	public DspProcess itsDspProcess;								//	DSP processing hub
	private DspInputQueue itsInputQueue;
	private boolean isOpen;

	//////////////////////////////////////////////////////////////////////////
	//	DspImpl															//
	//////////////////////////////////////////////////////////////////////////
	public DspImpl( ShareManager theShareManager )
	{
		itsValid = false;
		itsShareManager = theShareManager;
		itsInputQueue =  new DspInputQueue();
		itsDspProcess = new DspProcess( itsShareManager, itsInputQueue, itsMouseOutputQueue );
		// Order matters: defaults first, then the Def file and then the Ini file override them,
		// and only the merged result is written out to the Inx file.
		itsShareManager.Default();
		itsShareManager.Read( itsShareManager.GetBaseNameDef() );
		itsShareManager.Read( itsShareManager.GetBaseNameIni() );
		itsShareManager.Write( itsShareManager.GetBaseNameInx() );
		itsValid = true;
		// Marks shared memory complete only after the configuration has been fully loaded.
		ISharedMemory.getInstance().setIsComplete();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Comms support:	comms requirements in terms of samples and muxsize
	//	and data stream indication for the input stream
	//	samples:	number of samples per muxsize
	//	muxsize:	number of scans per packet
	//	porttype:	0 when no port is configured for the selection, otherwise 2
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public	int	GetReqSamples()
	{
		// SampleIndex selects an entry of the sample table, so it must lie inside that table's
		// bounds.
		return SharePublicTable.m.comsChoice.Sample[ SharePublicTable.m.reqcommState.SampleIndex.getValue() ];
	}
	public	int	GetReqScanLength()
	{
		return SharePublicTable.m.reqcommState.MuxSize.getValue();
	}
	public	int	GetReqPortType()
	{
		int portidx = SharePublicTable.m.reqcommState.PortIndex.getValue();
		// PortIndex must be a valid index into the port table; a null entry is reported as no
		// port.
		if ( SharePublicTable.m.comsChoice.Port[ portidx] == null )
		{
			return 0;
		}
		return 2;
	}

	/**
	 * Always requests the port open.
	 */
	public boolean GetReqOpen()
	{
		return true;
	}

	public void SetActOpen(boolean b)
	{
		isOpen = b;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Mouse support:	pop removes and returns the oldest entry,
	//	or null if the queue is empty
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	public	MouseItem Pop()
	{
		if ( itsMouseOutputQueue.size() > 0 )
		{
			MouseItem it = itsMouseOutputQueue.get( 0 );
			itsMouseOutputQueue.remove( 0 );
			return it;
		}
		return null;
	}

	//////////////////////////////////////////////////////////////////////////
	//	Scan support:	push in a new set of samples		//
	//	propagates through to the process level				//
	//////////////////////////////////////////////////////////////////////////
	public	void Push( int theScanLength, int theDataSize, byte [] theBuffer )
	{
		// Only enqueues; the process thread pops the data in its fast poll.
		itsInputQueue.Push( theScanLength, theDataSize, theBuffer );
	}
}
