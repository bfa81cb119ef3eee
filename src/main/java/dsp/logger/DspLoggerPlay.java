package dsp.logger;

import app.Defines;

import dsp.listeners.ICharListener;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The Class DspLoggerPlay.
 */
public class DspLoggerPlay extends ICharListener implements Defines {
	
	/** The its file. */
	DataInputStream itsFile;
	
	/** The its file size. */
	int itsFileSize;
	
	/** The its start time. */
	long itsStartTime;
	
	/** The its time diff. */
	long itsTimeDiff;
	
	/** The its length. */
	int itsLength;
	
	/** The its data size. */
	int itsDataSize;
	
	/** The its buffer. */
	byte[] itsBuffer = new byte[256*2 + 10];
	
	/** The its channel. */
	int itsChannel;
	
	/** The its last. */
	boolean itsLast;
	
	/**
	 * Instantiates a new dsp logger play.
	 */
	DspLoggerPlay()
	{
		ClearListeners();
	}
	
	/**
	 * Do start.
	 * 
	 * @param theFileName the the file name
	 * @return true, if successful
	 */
	boolean DoStart(String theFileName)
	{
		boolean aReturn = false;
		
		// Closes any previous file so restarting playback does not leak a stream.
		DoStop();
		itsFileSize = 0;
		// Packet time offsets in the file are compared against this start time.
		itsStartTime = System.currentTimeMillis();
		try
		{
			itsFile = new DataInputStream(new FileInputStream(theFileName));
			if (itsFile != null)
			{
				open=true;
				// The first packet is read now so that a missing or malformed file reports failure
				// straight away.
				aReturn = ReadPacket();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return (aReturn);
	}
	
	/**
	 * Do stop.
	 */
	void DoStop()
	{
		if (open)
		{
			try
			{
				itsFile.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			open = false;
		}
	}
	
	/** The open. */
	private boolean open;

	/**
	 * Checks if is running.
	 * 
	 * @return true, if is running
	 */
	boolean isRunning()
	{
		return open;
	}

	/**
	 * Poll fast.
	 */
	void PollFast()
	{
		if (open)
		{
			// The packet read last is released once the elapsed time passes its recorded offset,
			// and the next one is read; at most one packet goes out per poll.
			if (System.currentTimeMillis() - itsStartTime > itsTimeDiff)
			{
				Send();
				ReadPacket();
			}
		}
	}
	
	/**
	 * Read packet.
	 * 
	 * @return true, if successful
	 */
	boolean ReadPacket()
	{
		boolean aReturn = false;
		boolean aFailed = false;
		
		try
		{
			if (open)
			{
				long aWasReadSum = 0;
				long aToReadSum = 0;
				
				// Packet layout: 4-byte time offset, length, data size, then length times size
				// bytes, 4-byte channel and a 1-byte last flag; integers are big-endian.
				itsTimeDiff = readanInt(itsFile);
				aWasReadSum += 4;
				aToReadSum += 4;
				
				itsLength = (int) readanInt(itsFile);
				aWasReadSum += 4;
				aToReadSum += 4;
				
				itsDataSize = (int) readanInt(itsFile);
				aWasReadSum += 4;
				aToReadSum += 4;
				
				//validate the packet then...
				if (itsLength > SENSOR_SIZE_MAX)
				{
					aFailed = true;
				}
				if ((itsDataSize < 1) || (itsDataSize > 2))
				{
					aFailed = true;
				}
				
				if (!aFailed)
				{
					if (itsLength > 0)
					{
						int aTotalSize = itsLength * itsDataSize;
						aWasReadSum += itsFile.read(itsBuffer, 0, aTotalSize);
						aToReadSum += aTotalSize;
					}
					
					itsChannel = (int) readanInt(itsFile);
					aWasReadSum += 4;
					aToReadSum += 4;
					
					byte aLast = readchar(itsFile);
					aWasReadSum += 1;
					aToReadSum += 1;
					
					itsLast = (aLast == 1);
				}
				
				// A read error or the end of the file inside the packet closes playback too.
				if ((aWasReadSum == aToReadSum) && !aFailed && open)
				{
					itsFileSize += aWasReadSum;
					// Playback stops after about 1,000,000 bytes, the same limit the recorder
					// writes to.
					if (itsFileSize > FILE_SIZE_LIMIT)
					{
						try
						{
							itsFile.close();
						}
						catch (IOException e1)
						{
							e1.printStackTrace();
						}
						open = false;
					}
					else
					{
						aReturn = true;
					}
				}
				else
				{
					try
					{
						itsFile.close();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
					open = false;
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return (aReturn);
	}
	
	//Reading and writing of int reads and writes a 32 bit int
	/**
	 * Readchar.
	 * 
	 * @param theFile the the file
	 * @return the byte
	 */
	private byte readchar(DataInputStream theFile)
	{
		byte ret = 0;
		
		try
		{
			ret = theFile.readByte();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			open = false;
		}
		return (ret);
	}
	
	/**
	 * Readan int.
	 * 
	 * @param theFile the the file
	 * @return the long
	 */
	private long readanInt(DataInputStream theFile)
	{ 
		long res = 0;
		
		try
		{
			byte b1 = theFile.readByte();
			byte b2 = theFile.readByte();
			byte b3 = theFile.readByte();
			byte b4 = theFile.readByte();
			
			// Bytes are assembled big-endian, matching writeint in the recorder.
			res = ((b1 & 0xFF) << 24) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 8) + (b4 & 0xFF);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			open = false;
		}

		return res;
	}
	
	/**
	 * Send.
	 */
	void Send()
	{
		
		for (int i=0; i<listeners.size(); i++)
		{
			listeners.get(i).Push(itsLength,itsDataSize,itsBuffer,itsChannel,itsLast);
		}			
	}

	/* (non-Javadoc)
	 * @see dsp.listeners.ICharListener#Push(int, int, byte[], int, boolean)
	 */
	@Override
	public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast) {
		
	}
}
