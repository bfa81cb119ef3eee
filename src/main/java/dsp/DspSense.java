/*
 * Records the first peak value of each channel. Once the last channel of a pass arrives, it
 * publishes the larger of channels 0 and 1 as the shared pressure. It forwards every push with
 * touch and press thresholds appended, and only the dual-peak-plus listeners receive it.
 */
package dsp;

import app.Defines;

import dsp.listeners.IDualPeakListener;
import dsp.listeners.IDualPeakPlusListener;

import parser.SharePublicTable;

public class DspSense
	implements IDualPeakListener,
				IPoll,
				Defines
{
	//////////////////////////////////////////////////////////////////////////
	//	Listener Support													//
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void AddListener( IDualPeakPlusListener listener )	{ dppListeners.add( listener );	}
	@Override
	public void AddListener( IDualPeakListener listener )		{ dpListeners.add( listener );	}

	//////////////////////////////////////////////////////////////////////////
	//	Member Data														//
	//////////////////////////////////////////////////////////////////////////
	float [] itsPeaks = new float[ 4 ];

	//////////////////////////////////////////////////////////////////////////
	//	DspSense														//
	//////////////////////////////////////////////////////////////////////////
	public	DspSense( DspProcess base )
	{
		// Sets pressure to zero in the shared table before any push arrives, then registers for
		// fast polling.
		SharePublicTable.m.senseStatus.pressure = 0.0f;
		SharePublicTable.m.senseStatus.save();
		base.itsHub.RegisterFast( this );
	}

	@Override
	public void Push( int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeak0, DspPeak thePeak1 )
	{
		if ( theLength > 0 )
		{
			// Values for channels outside 0 to 3 are ignored. thePeak0 must be non-null whenever
			// theLength is positive and the channel is in range.
			if ( ((theChannel >= 0) && (theChannel < 4)) )
				itsPeaks[ theChannel ] = thePeak0.Value;

			if ( theLast )
			{
				// Channels 2 and 3 are stored but never enter pressure; for example, peaks 0.4 and
				// 0.7 publish 0.7.
				float aPeak = (itsPeaks[ 0 ] > itsPeaks[ 1 ]) ? itsPeaks[ 0 ] : itsPeaks[ 1 ];
				SharePublicTable.m.senseStatus.pressure = aPeak;
				SharePublicTable.m.senseStatus.save();
			}
		}
		// Forwarded even when theLength is 0, so downstream still sees empty buffers.
		Send( theLength, theBuffer, theChannel, theLast, theMax, theNoise, thePeak0, thePeak1 );
	}
	
	void Send( int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeak0, DspPeak thePeak1 )
	{
		// Thresholds are read again from the shared table on every push, so a change takes effect
		// on the next buffer.
		float aTouchThreshold = SharePublicTable.m.senseState.TouchThreshold.getValue();
		float aPressThreshold = SharePublicTable.m.senseState.pressThreshold.getValue();
		
		// Outside advanced mode the touch threshold follows the press threshold; for example,
		// press 50 gives touch 45.
		if ( !SharePublicTable.m.senseState.Advanced.getValue() )
		{
			aTouchThreshold = aPressThreshold * 0.90f;
		}
		
		for ( int anIndex = 0;  anIndex < dppListeners.size();  anIndex++ )
		{
			IDualPeakPlusListener l = dppListeners.get( anIndex );
			l.Push( theLength, theBuffer, theChannel, theLast, theMax, theNoise, thePeak0, thePeak1, aTouchThreshold, aPressThreshold );
		}
	}
 
	//
	//	Fast or medium poll support				//
	//
	@Override
	public void PollFast()
	{
		// Fast polls run the slow handler, which is empty.
		PollSlow();
	}
	@Override
	public void PollMedium(){}

	//
	//	Slow poll support									//
	//
	@Override
	public void PollSlow()
	{
	}
}
