/*
 * Runs one input channel through its own filter chain. Raw bytes enter the history filter. Under
 * Configure1 they pass through the metrics filter to both the convolution and the graph, then
 * through the peak extractor back into this object, which forwards the peaks. Configure2 instead
 * routes history through common-mode rejection to the graph only, so no peaks come back. Both
 * Configure methods first clear every internal listener list, so calling one again switches the
 * routing.
 */
package dsp;

import dsp.history.DspHistory;
import dsp.listeners.ICharListener;
import dsp.listeners.IDualPeakListener;
import dsp.listeners.IDualPeakPlusListener;

public class DspProcessChannel
	extends ICharListener
	implements IDualPeakListener
{
	//////////////////////////////////////////////////////////////////////////
	//	Member Data														//
	//////////////////////////////////////////////////////////////////////////
	private DspHistory itsHistory;										//	History filter
	private DspFilter itsFilter;										//	Metrics filter
	private DspCommonModeReject itsCommonModeReject;							//	Common mode filter
	private DspConvolve itsConvolve;									//	Convolution filter
	private DspDualPeak itsDualPeak;									//	Peak extractor
	private DspGraph itsGraph;										//	Output graph

	//////////////////////////////////////////////////////////////////////////
	//	DspProcessChannel												//
	//////////////////////////////////////////////////////////////////////////
	public DspProcessChannel( DspProcess base )
	{
		itsHistory = new DspHistory( base );
		itsFilter = new DspFilter( base );
		itsCommonModeReject = new DspCommonModeReject( base );
		itsConvolve = new DspConvolve( base );
		itsDualPeak = new DspDualPeak();
		itsGraph = new DspGraph( base );
		Configure1();
	}

	void ClearInternalListeners()
	{
		itsHistory.ClearListeners();
		itsFilter.ClearListeners();
		itsCommonModeReject.ClearListeners();
		itsConvolve.ClearListeners();
		itsDualPeak.ClearListeners();
		itsGraph.ClearListeners();
	}

	void Configure1()
	{
		ClearInternalListeners();
		itsHistory.AddListener( itsFilter );
		itsFilter.AddListener( itsConvolve );
		itsFilter.AddListener( itsGraph );
		itsConvolve.AddListener( itsDualPeak );
		itsDualPeak.AddListener( this );
	}

	void Configure2()
	{
		ClearInternalListeners();
		itsHistory.AddListener( itsCommonModeReject );
		itsCommonModeReject.AddListener( itsGraph );
	}

	@Override
	public void Push( int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeak0, DspPeak thePeak1 )
	{
		// Only the first dual-peak listener is fed. In DspProcess that is the shared DspSense,
		// which tells the channels apart by theChannel.
		if ( dpListeners.size() != 0 )
			dpListeners.get( 0 ).Push(  theLength, theBuffer, theChannel, theLast, theMax, theNoise, thePeak0, thePeak1 );		//use dual peak
	}

	@Override
	public void Push( int theLength, int theDataSize, byte [] theBuffer, int theChannel, boolean theLast )
	{
		// Entry point from the splitter, and history heads both chains.
		itsHistory.Push( theLength, theDataSize, theBuffer, theChannel, theLast );
	}

	@Override
	public void AddListener( IDualPeakPlusListener listener )
	{
		// Stored, but this class's own Push never reads this list.
		dppListeners.add( listener );
	}

	@Override
	public void AddListener( IDualPeakListener listener )
	{
		dpListeners.add( listener );
	}

}
