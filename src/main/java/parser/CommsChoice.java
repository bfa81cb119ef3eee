/*
 * Holds the port names, baud rates and sample values offered for selection, laid out as
 * fixed-width slots in one shared-memory record. The constructor fills them from built-in tables
 * chosen by operating system. getData replaces them from the record, and saveit writes them back
 * in the same order.
 */
package parser;

import jni.ISharedMemory;

public class CommsChoice extends DataManipulation {
	
	public String [] Port = new String[PORT_COUNT];
 	public int [] Baud = new int[BAUD_COUNT];
 	public int [] Sample = new int[SAMPLE_COUNT];

	 
	public CommsChoice() {
		 populateInitialData();
	}

    /**
     * Port names are read byte by byte across the whole PORT_SIZE slot, keeping only bytes above
     * 31. Zero padding and control bytes are dropped rather than ending the name.
     */
    public void getData() {
	     length = readLong();
	     char val = 0;
	     for (int i=0;i<PORT_COUNT;i++) {
	    	 String name = "";
		     Port[i] = "";
		     for (int l=0;l<PORT_SIZE;l++) {
		      val = (char)readChar();
		      if (val>31) {
		    	  name+=val;
		      }
		     }
		     if (name.length()>0) Port[i]=name;
	     }
	     for (int i=0;i<BAUD_COUNT;i++) {
	    	 Baud[i] = readLong();
	     }
	     for (int i=0;i<SAMPLE_COUNT;i++) {
		     Sample[i] =  readLong();
	     }

	    	 
    }
	public void populateInitialData() {
	    String [] linuxports = { "2USB"
	    } ;
	    String [] macports = { "2USB"
	    } ;
	    String [] windowports = { "2USB"

	    } ;
	    String [] itsPortTable;
	    // The lowercased os.name is tested for "indows" first, then "mac"; anything else falls
	    // back to the Linux table.
	    if (System.getProperty("os.name").toLowerCase().contains("indows"))  {
			itsPortTable = windowports;
	    } else if (System.getProperty("os.name").toLowerCase().contains("mac"))  {
			itsPortTable = macports;	    	
	    } else {
			itsPortTable = linuxports;
	    }
	    int [] itsBaudTable = {19200};
	    int [] itsSampleTable = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16};
  		// Tables shorter than the array are padded with empty names or zeros; longer ones are cut
  		// at the array length.
  		for (int i=0;i<PORT_COUNT;i++) {
  		  if (i<itsPortTable.length) {
  			Port[i] = itsPortTable[i];
  		  } else {
  			Port[i] = "";
  		  }
  		}
  		for (int i=0;i<BAUD_COUNT;i++) {
  		  if (i<itsBaudTable.length) {
  			Baud[i] = itsBaudTable[i];
  		  } else {
  			Baud[i] = 0;
  		  }
  		}
  		for (int i=0;i<SAMPLE_COUNT;i++) {
  		  if (i<itsSampleTable.length) {
  			Sample[i] = itsSampleTable[i];
  		  } else {
  			Sample[i] = 0;
  		  }
  		}
  	}
  	byte [] block = null;
	/**
	 * This record writes into the reused block field rather than a fresh local array.
	 */
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
	     int pos = header.fillHeader(block, getSize());
	     pos = writeInt(block, pos, getSize());
  		for (int i=0;i<PORT_COUNT;i++) {
  		     pos = writeString(block,pos, Port[i],PORT_SIZE);
  		}
  		for (int i=0;i<BAUD_COUNT;i++) {
  		     pos = writeInt(block,pos, Baud[i]);
  		}
  		for (int i=0;i<SAMPLE_COUNT;i++) {
  		     pos = writeInt(block,pos, Sample[i]);
  		}
	    int memoryBlockStart=command.offset;
	    ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}
	@Override
	public int getSize() {
		return 4+PORT_COUNT*PORT_SIZE+BAUD_COUNT*4+SAMPLE_COUNT*4;
	}
	/**
	 * value is used directly as an array index, so anything outside 0..BAUD_COUNT-1 throws.
	 */
	public int getBaud(int value) {
		return Baud[value];
	}


	
}
