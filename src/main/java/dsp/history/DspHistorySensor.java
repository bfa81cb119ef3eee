package dsp.history;

import app.Defines;

import parser.SharePublicTable;

public class DspHistorySensor implements Defines {
	
	// data
	int[] itsHistory = new int[HISTORY_SIZE_MAX]; // history
	int itsInput = 0; // index into history
	int itsOutput = 0; // index into history
	int itsSize = 0; // size of history
	int itsSizeTarget = 0; // target size of history
	boolean itsValid = false; // is the history valid
	
	// current state
	boolean itsFirst = true;
	int itsLast = 0;
	int itsTrack = 0;
	int itsMin = 0;
	int itsMax = 0;
	int itsNoise = 0;
	
	// sum result
	long itsSum = 0;
	long itsCount = 0;
	
	/**
	 * History needs more than this many entries before it becomes valid.
	 */
	int HISTORY_SIZE_MIN = 2;
	
	DspHistorySensor()
	{
		this.itsSizeTarget = HISTORY_SIZE_TARGET;
	}

	void Clear()
	{
		itsFirst = true;
		itsLast = 0;
		itsTrack = 0;
		itsSum = 0;
		itsCount = 0;
		
		// history
		itsInput = 0;
		itsOutput = 0;
		itsSize = 0;
		itsValid = false;
		itsMin = 0;
		itsMax = 0;
		itsNoise = 0;
	}
	
	/**
	 * One-byte input is treated as a wrapping counter: byte steps are accumulated into a running
	 * track.
	 */
	void Collect1( int theData )
	{
		int aDiff;
		if ( itsFirst )
		{
			// first value in sensor, can not create a diff yet
			itsFirst = false;
			aDiff = 0;
			// since the first data only initiates the count, track is zero at that point
			itsTrack = 0;
		}
		else if ( theData != itsLast )
		{
			// create diff
			
			// diff sym
			aDiff = SymDiff( theData, itsLast );
		}
		else
		{
			// no difference
			aDiff = 0;
		}
		
		// last
		itsLast = theData;
		
		// update track
		itsTrack += aDiff;
		
		// insert track in sum
		itsSum += itsTrack;
		itsCount++;
	}
	
	/**
	 * Shortest signed step between two bytes on a 256 ring, e.g. 250 to 3 gives 9 and 3 to 250
	 * gives -9.
	 */
	private int SymDiff( int theA, int theB )
	{
		theA = theA&0x00FF;
		theB = theB&0x00FF;
		int aAB, aBA;
		int aReturn;
		if ( theA >= theB )
		{
			// progress
			aAB = theA-theB;
			aBA = 256-aAB;
		}
		else
		{
			// fall back
			aBA = theB-theA;
			aAB = 256-aBA;
		}
		// A step of exactly 127 or more counts as a backward move.
		if ( aAB < 127 ) aReturn = aAB;
		else aReturn = -aBA;
		return aReturn;
	}

	/**
	 * Two-byte input is an absolute value, so no wrap handling is needed.
	 */
	void Collect2( int theData )
	{
		// set track to current value
		itsTrack = theData;
		
		// insert track in sum
		itsSum += itsTrack;
		itsCount++;
	}
	
	void Update()
	{
		// remove items from history outside size target
		while ( itsSize >= itsSizeTarget )
		{
			// no room in history, proceed output
			itsOutput = (itsOutput+1)%HISTORY_SIZE_MAX;
			itsSize--;
		}
		
		// The mean is stored only when more than 4 samples arrived during this poll.
		if ( itsSize < itsSizeTarget && itsCount > 4 )
		{
			// add items to history
			// compute average value
			int aMean = (int)(itsSum/itsCount);
			itsHistory[itsInput]  = aMean;
			itsInput = (itsInput+1)%HISTORY_SIZE_MAX;
			itsSize++;
		}
		
		itsSum = 0;
		itsValid = false;
		itsMin = 0;
		itsMax = 0;
		itsNoise = 0;
		
		// Link status: 1 for 4 or more samples, 2 for 1 to 3, 0 for none; saved only when it
		// changes.
		if ( itsCount >= 4 )
		{
			// has been updated
			if ( SharePublicTable.m.comsStatus.Valid.getValue() != 1)
			{
				SharePublicTable.m.comsStatus.Valid.setValue(1);
				SharePublicTable.m.comsStatus.save();
			}
		}
		else if ( itsCount > 0 && itsCount < 5 )
		{
			// has to be transmitting data, but only few items
			if ( SharePublicTable.m.comsStatus.Valid.getValue() != 2)
			{
				SharePublicTable.m.comsStatus.Valid.setValue(2);
				SharePublicTable.m.comsStatus.save();
			}
		}
		else
		{
			if ( SharePublicTable.m.comsStatus.Valid.getValue() != 0)
			{
				SharePublicTable.m.comsStatus.Valid.setValue(0);
				SharePublicTable.m.comsStatus.save();
			}
		}
		
		itsCount = 0;
		lastsize = itsSize;
		// Min and max cover every stored mean, and Read reports the track relative to that
		// minimum.
		if ( itsSize > this.HISTORY_SIZE_MIN )
		{
			// history has values
			int anOutput = itsOutput;
			int anIndex;
			int aMean;
			aMean = itsHistory[anOutput];
			itsMax = aMean;
			itsMin = aMean;
			for ( anIndex=0; anIndex<itsSize; anIndex++ )
			{
				aMean = itsHistory[anOutput];
				if ( itsMin > aMean ) itsMin = aMean;
				if ( itsMax < aMean ) itsMax = aMean;
				anOutput = (anOutput+1)%HISTORY_SIZE_MAX;
			}
			// set valid
			itsValid = true;
		}
	}
	int lastsize;
	int Read()
	{
		int aReturn;
		if ( this.itsValid )
		{
			// Read returns 0 until the history is valid.
			aReturn = itsTrack-itsMin;
		}
		else aReturn = 0;
		return aReturn;
	}
	int Max()
	{
		int aReturn;
		if ( this.itsValid )
		{
			aReturn = itsMax-itsMin;
		}
		else aReturn = 0;
		return aReturn;
	}
	int Noise()
	{
		return itsNoise;
	}
	
	boolean IsValid()
	{
		return itsValid;
	}
}
