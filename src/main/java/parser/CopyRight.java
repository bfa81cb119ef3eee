/*
 * Holds ten text lines of up to 100 bytes each, with built-in defaults, and moves them to and from
 * one shared-memory record.
 */
package parser;

import jni.ISharedMemory;

public class CopyRight extends DataManipulation {

	
	/**
	 * Each line occupies exactly this many bytes, and writeString cuts any longer text.
	 */
	private static final int COPYRIGHT_SIZE = 100;
	private static final int COPYRIGHT_COUNT = 10;
	
	public String [] Lines = new String[COPYRIGHT_COUNT];
	public String About;

    public void getData() {
	     length = readLong();
		 for (int i=0;i<COPYRIGHT_COUNT;i++) {
			 Lines[i] =  getString(COPYRIGHT_SIZE);
		 }
    }
	/**
	 * Each default line ends with a newline character, and the last slot is left empty.
	 */
	public void populateInitialData() {
	     Lines[0] = "Mouse Assist\n";
	     Lines[1] = "MA9.0.0\n";
	     Lines[2] = "Copyright (c)1997-2009, Example Software Ltd.\n";
	     Lines[3] = "1 Sample Street,\n";
	     Lines[4] = "Sampletown,\n";
	     Lines[5] = "AB1 2CD,\n";
	     Lines[6] = "England.\n";
	     Lines[7] = "+44-(0)-100-0000000.\n";
	     Lines[8] = "US Patents 4954823,5844506,6137427.\n";
	     Lines[9] = "";
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		for (int i=0;i<COPYRIGHT_COUNT;i++) {
		     pos = writeString(block,pos, Lines[i],COPYRIGHT_SIZE);
		}
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}
	@Override
	public int getSize() {
		// 4-byte length + 10 lines × 100 bytes = 1004 bytes.
		return 4+COPYRIGHT_SIZE*COPYRIGHT_COUNT;
	}




}
