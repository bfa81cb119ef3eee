/*
 * Holds a set of output-choice names, each stored as an 80-byte zero-padded slot in one
 * shared-memory record. populateInitialData supplies the defaults.
 */
package parser;

import jni.ISharedMemory;

public class ChoiceNames extends DataManipulation {
	
	public String [] choice = new String[OUTPUT_CHOICE_COUNT];
	int noChoices = 0;

	/**
	 * Every slot is read whatever noChoices says, so unused slots come back as empty strings.
	 */
	public void getData() {
	     length = readLong();
	     noChoices = readLong();
	     for (int i=0;i<OUTPUT_CHOICE_COUNT;i++) {
		     choice[i] =  getString(80);		 
	     }
	}
	public void populateInitialData() {
	     choice[0] = "Single Touch - Drag";
	     choice[1] = "Single Touch - Drag , Pinch & Zoom (mouse wheel)";
	     choice[2] = "";
	     choice[3] = "";
	     choice[4] = "";
	     choice[5] = "";
	     choice[6] = "";
	     choice[7] = "";
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		pos = writeInt(block,pos,noChoices);
		for (int i=0;i<OUTPUT_CHOICE_COUNT;i++) {
		     pos = writeString(block,pos, choice[i],80);
		}
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}
	/**
	 * 640 bytes is eight 80-byte slots, so this total is correct only while OUTPUT_CHOICE_COUNT is
	 * eight.
	 */
	public int getSize() {
		return 4+4+640;
	}



}
