/*
 * Copies each incoming buffer of filtered samples, scaled by a quarter, into one of four shared
 * graph records and then relays the buffer to its listeners. The graph record is picked from the
 * channel number on the first Push and kept afterwards, so each instance stays bound to the first
 * channel it sees.
 */
package dsp;

import app.Defines;

import dsp.listeners.IFloatMaxNoiseListener;

import general.ArList;

import parser.Graph;
import parser.SharePublicTable;

public class DspGraph
	implements IFloatMaxNoiseListener,
				IPoll,
				Defines
{
	//////////////////////////////////////////////////////////////////////////
	//	Listener Support													//
	//////////////////////////////////////////////////////////////////////////
	ArList<IFloatMaxNoiseListener> listeners;
	/**
	 * Drops every registered listener, so Send reaches nobody until AddListener is called again.
	 */
	public void ClearListeners()	{ listeners = new ArList<IFloatMaxNoiseListener>();	}
	public void AddListener( IFloatMaxNoiseListener listener )	{ listeners.add( listener );	}
	void Send( int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise )
	{
		// Listeners are called in the order they were added, and each gets the same buffer array.
		for ( int anIndex = 0;  anIndex < listeners.size();  anIndex++ )
		{
			IFloatMaxNoiseListener l = listeners.get( anIndex );
			l.Push( theLength, theBuffer, theChannel, theLast, theMax, theNoise );
		}
	}

	//
	//	constructor
	//
	public	DspGraph( DspProcess base )
	{
		listeners = new ArList<IFloatMaxNoiseListener>();

	}

	void SetChannel( int theChannel )
	{
		// A channel outside 0 to 3 leaves itsGraphState null, so Push skips the shared table and
		// tries again on the next call, but still relays.
		switch ( theChannel )
		{
			case 0:	itsGraphState = SharePublicTable.m.graph0;	break;
			case 1:	itsGraphState = SharePublicTable.m.graph1;	break;
			case 2:	itsGraphState = SharePublicTable.m.graph2;	break;
			case 3:	itsGraphState = SharePublicTable.m.graph3;	break;
		}
	}

	//
	//	push in new samples, copy them scaled into the shared graph and pass them on
	//
	int ch1ticker = 3;
	int ch2ticker = 0;
	public void Push( int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise )
	{
		if ( itsGraphState == null )
			SetChannel( theChannel );

		if ( itsGraphState != null )
		{
			if ( (theBuffer != null) && (theLength > 0) )
			{
				// Caps the copy at 128 samples, and listeners also receive the capped length; for
				// example, 200 becomes 128.
				theLength = CLAMP( theLength, 0, 128 );

				// Index counts updates and wraps through the mask; for example, 1023 becomes 0.
				itsGraphState.Index = (itsGraphState.Index + 1) & 1023;
				itsGraphState.Size = theLength;
				float aScale = 0.25f;
				for ( int anIndex = 0;  anIndex < theLength;  anIndex++ )
				{
					itsGraphState.Score[ anIndex ] = (theBuffer[ anIndex ] * aScale);
				}
			}
			// Saved even for a null or empty buffer, in which case the previous samples and Index
			// are published again unchanged.
			itsGraphState.save();	//push to shared table
		}
		Send( theLength, theBuffer, theChannel, theLast, theMax, theNoise );
	}
	private int CLAMP( int v, int min, int max )
	{
		return ( v < min ) ? min : ( (v > max) ?  max : v );
	}

	@Override
	public void PollFast(){}	//not used
	@Override
	public void PollMedium(){}	//not used
	@Override
	public void PollSlow(){}	//not used
	private Graph itsGraphState = null;
}
