/*
 * Holds calibration settings as settable values. getData fills them from a shared-memory record,
 * and saveit writes them back in the same field order. Config is the path for changes: it compares
 * its arguments with the last ones it was given, updates the settables, and calls the inherited
 * save. That save reaches saveit only when shared memory is connected and a client is present.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableFloat;
import parser.settables.SettableInt;

public class CalibrationData extends DataManipulation {

	
	public SettableBoolean Active = new SettableBoolean(this);
	public SettableBoolean DoTouch = new SettableBoolean(this);
	public SettableBoolean DoNotTouch = new SettableBoolean(this);
	public SettableInt Fill = new SettableInt(this);;
	public SettableFloat SA = new SettableFloat(this);
	public SettableFloat SB = new SettableFloat(this);
	public SettableFloat SX = new SettableFloat(this);
	public SettableFloat SY = new SettableFloat(this);
	/**
	 * These hold the last arguments passed to Config. They start as false and 0, and getData never
	 * changes them.
	 */
	private boolean olda;
	private int oldf;
	private boolean olddt;
	private boolean olddnt;

	CalibrationData() {
	}

	/**
	 * The order here must match saveit: length, three one-byte booleans, one 4-byte int, then four
	 * 4-byte floats.
	 */
	public void getData() {		
	     length = readLong();
	     Active.setValue(readBool());
	     DoTouch.setValue(readBool());
	     DoNotTouch.setValue(readBool());
	     Fill.setValue(readLong());
	     SA.setValue(readFloat());
	     SB.setValue(readFloat());
	     SX.setValue(readFloat());
	     SY.setValue(readFloat());
	}
	public void populateInitialData() {	
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
	     pos = writeBool(block,pos, Active.getValue());
	     pos = writeBool(block,pos, DoTouch.getValue());
	     pos = writeBool(block,pos, DoNotTouch.getValue());
	     pos = writeInt(block,pos, Fill.getValue());
	     pos = writeFloat(block,pos, SA.getValue());
	     pos = writeFloat(block,pos, SB.getValue());
	     pos = writeFloat(block,pos, SX.getValue());
	     pos = writeFloat(block,pos, SY.getValue());
	     int memoryBlockStart=command.offset;
	     ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);


	}
	/**
	 * 4-byte length + 3 booleans + 4-byte Fill + 4 floats × 4 bytes = 27 bytes, not counting the
	 * 76-byte header.
	 */
	public int getSize() {
		return 4+3+4+16;
	}
	public void Config(boolean theActive,int theFill, boolean theDoTouch, boolean theDoNotTouch) {
		// A first call with all false and 0 matches the initial cached values, so it returns
		// without saving.
		if (olda==theActive && oldf==theFill && olddt==theDoTouch && olddnt==theDoNotTouch) {
			return;
		}
		olda = theActive;
		oldf = theFill;
		olddt = theDoTouch;
		olddnt  = theDoNotTouch;
		Active.setValue(theActive);
		Fill.setValue(theFill);
		DoTouch.setValue(theDoTouch);
		DoNotTouch.setValue(theDoNotTouch);
		save();
	}


}
