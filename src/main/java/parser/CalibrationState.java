/*
 * Holds calibration status and a rectangle, read from and written back to one shared-memory
 * record. The constructor sets the rectangle to left 0, top 0, right 1, bottom 1. getData and
 * saveit use the same field order, and Config changes only the three plain fields.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableFloat;
import parser.settables.SettableInt;

public class CalibrationState extends DataManipulation {

	public boolean  Active;
	public int CloseFill;
	public int Orient;
	public SettableInt  CalibrationStatus = new SettableInt(this);
	public SettableFloat left = new SettableFloat(this);
	public SettableFloat top= new SettableFloat(this);
	public SettableFloat bottom= new SettableFloat(this);
	public SettableFloat right= new SettableFloat(this);

	CalibrationState() {
		CalibrationStatus.setValue(0);
		left.setValue(0.0f);
		top.setValue(0.0f);
		bottom.setValue(1.0f);
		right.setValue(1.0f);
	}
	
	/**
	 * The rectangle values come in left, top, right, bottom order. This differs from the
	 * constructor's order but matches saveit.
	 */
	public void getData() {		
	     length = readLong();
	     Active = readBool();
	     CloseFill =	readLong();
	     Orient = readLong();
	     CalibrationStatus.setValue( readLong());
	     left.setValue( readFloat());
	     top.setValue( readFloat());
	     right.setValue( readFloat());
	     bottom.setValue( readFloat());
	}
	public void populateInitialData() {
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		pos = writeBool(block,pos, Active);
		pos = writeInt(block,pos,CloseFill);
		pos = writeInt(block,pos,Orient);
		pos = writeInt(block,pos, CalibrationStatus.getValue());
		pos = writeFloat(block,pos, left.getValue());
		pos = writeFloat(block,pos, top.getValue());
		pos = writeFloat(block,pos, right.getValue());
		pos = writeFloat(block,pos, bottom.getValue());
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}
	/**
	 * 4-byte length + 1 boolean + three 4-byte ints + four 4-byte floats = 33 bytes.
	 */
	public int getSize() {
		return 4+1+4+4+4+16;
	}

	/**
	 * This does not call save, so the new values reach shared memory only on a later save or
	 * transparentSave.
	 */
	public void Config(boolean theActive, int theCloseFill, int theOrient) {
		Active = theActive;
		CloseFill = theCloseFill;
		Orient = theOrient;
	}


}
