package dsp.logger;

import app.Defines;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Class DspLoggerRecord.
 */
public class DspLoggerRecord implements Defines {
	
	/** The its file. */
	private DataOutputStream itsFile;
	
	/** The its file size. */
	private int itsFileSize;
	
	/** The open. */
	private boolean open;
	
	/** The its start time. */
	private long itsStartTime;
	
	/**
	 * Do start.
	 * 
	 * @param theFileName the the file name
	 * @return true, if successful
	 */
	boolean DoStart(String theFileName)
	{
		// Any open recording is closed first; opening the output stream truncates an existing file
		// of the same name.
		DoStop();
		itsFileSize = 0;
		itsStartTime = System.currentTimeMillis();
		try
		{
			itsFile = new DataOutputStream(new FileOutputStream(theFileName));
			if (itsFile != null)
			{
				open=true;
				return (true);
			}
			else return false;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return false;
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
	 * Push.
	 * 
	 * @param theLength the the length
	 * @param theDataSize the the data size
	 * @param theBuffer the the buffer
	 * @param theChannel the the channel
	 * @param theLast the the last
	 */
	void Push(int theLength,int theDataSize,byte[] theBuffer,int theChannel,boolean theLast)
	{
		try
		{
			if (open)
			{
				long aWrittenSum = 0;
				long aWriteSum = 0;
				
				// Each packet is stamped with milliseconds since recording started so the player
				// can reproduce the timing.
				long aTimeDiff = System.currentTimeMillis() - itsStartTime;
				
				
				writeint(itsFile,aTimeDiff);
				aWrittenSum += 4;
				aWriteSum += 4;
				
				writeint(itsFile,theLength);
				aWrittenSum += 4;
				aWriteSum += 4;
				
				// Data size is forced to 1 or 2 so the player's range check accepts it.
				if (theDataSize != 2)
				{
					theDataSize = 1;
				}
				
				writeint(itsFile,theDataSize);
				aWrittenSum += 4;
				aWriteSum += 4;
				
				if (theLength > 0)
				{
					int aTotalSize = theLength * theDataSize;

					// At most the buffer's length is written, so a short buffer cannot throw here.
					itsFile.write(theBuffer, 0, Math.min(aTotalSize, theBuffer.length));
					aWrittenSum += aTotalSize;
					aWriteSum += aTotalSize;
				}
				
				writeint(itsFile,theChannel);
				aWrittenSum += 4;
				aWriteSum += 4;
				
				writeboolean(itsFile,theLast);
				aWrittenSum += 1;
				aWriteSum += 1;
				
				// A failed write closes the recording.
				if (aWrittenSum != aWriteSum || !open)
				{
					itsFile.close();
					open = false;
				}
				else
				{
					itsFileSize += aWrittenSum;
					// Recording closes itself past 1,000,000 bytes; the logger then sees the
					// recorder stopped and returns to mode 0.
					if (itsFileSize > FILE_SIZE_LIMIT)
					{
						itsFile.close();
						open = false;
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			DoStop();
		}
	}
	
	
	/**
	 * Writeboolean.
	 * 
	 * @param theFile the the file
	 * @param theValue the the value
	 */
	private void writeboolean(DataOutputStream theFile,boolean theValue)
	{
		try
		{
			byte aByte;
			if (theValue)
			{ 
				aByte = 1;
			}
			else
			{ 
				aByte = 0;
			}
			theFile.writeByte(aByte);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			open = false;
		}
	}
	
	/**
	 * Writeint.
	 * 
	 * @param theFile the the file
	 * @param val the val
	 */
	private void writeint(DataOutputStream theFile,long val)
	{ 
		try 
		{
			// Only the low 32 bits are kept, written big-endian, e.g. 258 becomes 00 00 01 02.
			byte b1  = (byte)((val >> 24) & 0xFF);
			byte b2  = (byte)((val >> 16) & 0xFF);
			byte b3  = (byte)((val >> 8) & 0xFF);
			byte b4  = (byte)(val & 0xFF);
			theFile.writeByte(b1);
			theFile.writeByte(b2);
			theFile.writeByte(b3);
			theFile.writeByte(b4);
		    
		} catch (IOException e){e.printStackTrace(); open = false;}
	}

}
