/*
 * Carries link status and exchanges it with one shared-memory record in matching field order. The
 * fields are a validity value, a port-open flag, scan length and rate, and an 80-byte message.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableInt;

public class CommsStatus extends DataManipulation {
	
	public SettableInt Valid;
	public int ScanLength;
	public int ScanRate;
	public String message = "";
	public SettableBoolean  portOpen = new SettableBoolean(this);

	public CommsStatus() {
		Valid = new SettableInt(this);
	}
	
    public void getData() {
	     length = readLong();
	     Valid.setValue( readLong());
	     portOpen.setValue(readBool());
	     ScanLength = readLong();
	     ScanRate = readLong();
	     message = getString(80);
    }
	public void populateInitialData() {
		// Only the message gets a default here. ScanLength and ScanRate stay 0 until getData runs.
		message = "Status : ";
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		pos = writeInt(block,pos, Valid.getValue());
		pos = writeBool(block,pos, portOpen.getValue());
		pos = writeInt(block,pos, ScanLength);
		pos = writeInt(block,pos, ScanRate);
		pos = writeString(block,pos, message,80);
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}


	@Override
	public int getSize() {
		// 4-byte length + 4-byte Valid + 1 boolean + 4-byte ScanLength + 4-byte ScanRate + 80-byte
		// message = 97 bytes.
		return 4+4+1+4+4+80;
	}
	
	
}
