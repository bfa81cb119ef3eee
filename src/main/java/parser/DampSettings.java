/*
 * Holds five float tuning values: snapRange, dampRange, dampPeriod, rcRange and rcPeriod. Built-in
 * defaults are applied at construction. The values are exchanged with one shared-memory record as
 * little-endian floats in a fixed order.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableFloat;

public class DampSettings extends DataManipulation {

	public SettableFloat snapRange = new SettableFloat(this);
	public SettableFloat   dampRange= new SettableFloat(this);
	public SettableFloat   dampPeriod= new SettableFloat(this);
	public SettableFloat   rcRange= new SettableFloat(this);
	public SettableFloat   rcPeriod= new SettableFloat(this);
	/**
	 * Defaults are set here so the values are usable before any record has been read.
	 */
	public DampSettings() {
		  populateInitialData();
	}
	/**
	 * The order must match saveit: snapRange, dampRange, dampPeriod, rcRange, rcPeriod.
	 */
	public void getData() {
		 length = readLong();
		 snapRange.setValue( readFloat());
		 dampRange.setValue( readFloat());
		 dampPeriod.setValue( readFloat());
		 rcRange.setValue( readFloat());
		 rcPeriod.setValue( readFloat());
	}
	public void populateInitialData() {
		 snapRange.setValue( 0.1f);
		 dampRange.setValue( 0.02f);
		 dampPeriod.setValue( 0.2f);
		 rcRange.setValue( 0.07f);
		 rcPeriod.setValue( 3.0f);
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
	    int pos = header.fillHeader(block, getSize());
	    pos = writeInt(block, pos, getSize());
		pos = writeFloat(block,pos, snapRange.getValue());
		pos = writeFloat(block,pos, dampRange.getValue());
		pos = writeFloat(block,pos, dampPeriod.getValue());
		pos = writeFloat(block,pos, rcRange.getValue());
		pos = writeFloat(block,pos, rcPeriod.getValue());
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}
	@Override
	public int getSize() {
		// 4-byte length + 5 floats × 4 bytes = 24 bytes.
		return 4+20;
	}
}
