/*
 * Holds port, baud and sample indices, a mux size and an open flag, and exchanges them with one
 * shared-memory record in a fixed order. The constructor and populateInitialData apply the same
 * defaults. getData prints each update to standard output.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableInt;

public class CommState extends DataManipulation {

	public SettableBoolean  Open = new SettableBoolean(this);
	public SettableInt  PortIndex = new SettableInt(this);
	public  SettableInt  BaudIndex= new SettableInt(this);
	public  SettableInt  SampleIndex= new SettableInt(this);
	public  SettableInt  MuxSize= new SettableInt(this);
	/**
	 * This is the last PortIndex seen by getData. It is replaced whenever the incoming index
	 * differs.
	 */
	int oldindex = 0;
	

	/**
	 * Defaults are port 0, baud 1, sample 5 and mux size 64, the same values populateInitialData
	 * sets. Open is not set here.
	 */
	public CommState() {
		PortIndex.setValue(0);
		BaudIndex.setValue(1);
		SampleIndex.setValue(5);
		MuxSize.setValue(64);
	}

	@Override
	public void getData() {
		length = readLong();
		Open.setValue(readBool());
	    PortIndex.setValue(readLong());
		if (PortIndex.getValue()!=oldindex) {oldindex = PortIndex.getValue();}
	    BaudIndex.setValue(readLong());
	    SampleIndex.setValue(readLong());
	    MuxSize.setValue(readLong());
		System.out.println("Setting PortIndex:"+PortIndex.getValue()+" BaudIndex:"+BaudIndex.getValue()+" SampleIndex:"+SampleIndex.getValue());

	}

	@Override
	public void populateInitialData() {
		PortIndex.setValue(0);
		BaudIndex.setValue(1);
		SampleIndex.setValue(5);
		MuxSize.setValue(64);
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		pos = writeBool(block,pos, Open.getValue());
		pos = writeInt(block,pos, PortIndex.getValue());
		pos = writeInt(block,pos, BaudIndex.getValue());
		pos = writeInt(block,pos, SampleIndex.getValue());
		pos = writeInt(block,pos, MuxSize.getValue());
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}


	@Override
	public int getSize() {
		// 4-byte length + 1 boolean + four 4-byte ints = 21 bytes.
		return 4+1+4+4+4+4;
	}

	
}
