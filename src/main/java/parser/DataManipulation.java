/*
 * Base class for every shared-memory record. It keeps a read cursor over a byte buffer supplied by
 * setData and offers little-endian readers for ints, floats, booleans and fixed-width strings.
 * readData parses the header first and calls the subclass getData only if the header is accepted.
 * save and transparentSave both need connected shared memory before calling the subclass saveit,
 * and save also requires a client.
 */
package parser;

import jni.ISharedMemory;
import jni.Network;

public abstract class DataManipulation extends DataWriter implements iData,iStructsizes {
	/**
	 * These fields are static, so one dirty flag and one initmode flag are shared by all records.
	 */
	public  static boolean dirty = false;
	protected int dpos = 0;
	int dataLength  = 0;
	protected byte[] data=null; 
	public int length;
	public Header header = null;
	public int blockOffset;
	Command command;
	public static boolean initmode = true;

	public void setHeader(Header head) {
		if (header==null) header = new Header();
		header.type = head.type;
		header.section = head.section;
		header.name = head.name;
		header.size= head.size;
		header.count= head.count;
		header.slaveWriteable = head.slaveWriteable;
		header.changeCounter= head.changeCounter;
		header.count= head.count;
		header.valid= head.valid;
	}
	
	
	public void setCommand(Command command){
		this.command = command;
	}

	public abstract void saveit();
	/**
	 * Writes without setting dirty and without checking for a client.
	 */
	public final synchronized void transparentSave() {
		if (!ISharedMemory.getInstance().isConnected())	return;
		synchronized (this) {
			saveit();
		}
	}


	public final synchronized void save() {
 		if (!ISharedMemory.getInstance().isConnected())	return;
		// Changes made while initmode is true do not mark the data dirty.
		if (!initmode) dirty = true;
		synchronized (this) {
			// Writes only if this process is the client or a ClientHereMessage arrived within the
			// last 5 seconds.
			if (Network.isClient || SharePublicTable.m.clientHere.isClientThere()) {
				saveit();
			}
		}
	}

	public void setOffset(int offset) {
		   blockOffset = offset;		
	}
	public void addPos(int i) {
		dpos+=i;

	}
	public int getPos() {
		return dpos;

	}

    protected byte readChar() {
	     return data[dpos++];
    }
	public void setData(byte  [] pBuf, int i) {
		dpos = i;
	    data = pBuf;
	}
	
	
	
	byte [] tmp = new byte[4];
	/**
	 * Example: bytes 00 00 80 3F are assembled as 0x3F800000, which is 1.0f.
	 */
	public float arr2float() {
		int i = 0;		
		  
		  tmp[0] = data[dpos++];
		  tmp[1] = data[dpos++];
		  tmp[2] = data[dpos++];
		  tmp[3] = data[dpos++];
		  
		  // assemble the four bytes little-endian
		  int accum = 0; 
		  for ( int shiftBy = 0; shiftBy < 32; shiftBy += 8 ) { 
		    accum |= ( tmp[i] & 0xff ) << shiftBy; 
		    i++; 
		  } 
		  return Float.intBitsToFloat(accum); 
		  
	}

    /**
     * Any byte other than 0x31 reads as false, and the cursor always advances by one.
     */
    boolean readBool() {
    	return (data[dpos++]==0x31);
    }
    /**
     * Example: bytes 10 27 00 00 give 0x2710 = 10000.
     */
    int readLong() {
    	int value = 0;
    	// Returns 0 without advancing when fewer than 4 bytes remain, so a short buffer desyncs
    	// later reads.
    	if (dpos+4<=data.length) {
    		int b0 = (data[dpos++]&0xFF); 
    		int b1 = (data[dpos++]&0xFF); 
    		int b2 = (data[dpos++]&0xFF); 
    		int b3 = (data[dpos++]&0xFF); 
    		value = b0 + ((b1&0xFF)<<8) + ((b2&0xFF)<<16) + ((b3&0xFF)<<24);
    	}
    	return value;


    }
    float readFloat() {
    	return arr2float();
    }

    /**
     * Reads up to the first zero byte or the end of the len-byte slot, then always skips to the
     * end of the slot.
     */
    String getString(int len) {
    StringBuffer ret = new StringBuffer();
    int dstartpos = dpos;
        while (dpos < dstartpos+len && data[dpos] != 0) {
           ret.append((char)data[dpos++]);
        }
        dpos = dstartpos+len;     
    	return ret.toString();
    }
	public void readData() {
		if (header==null) {
			header = new Header();
		}
		// When header.getData returns false, getData is skipped and the subclass fields keep their
		// previous values.
		if (! header.getData(this)) return;
		getData();
	}

	public abstract void getData();
	
   static int icker = 0; 
}
