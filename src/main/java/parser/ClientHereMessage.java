/*
 * Tracks whether the other side has sent this message recently. getData records the flag byte and
 * stamps the receive time, and isClientThere reports true for 5 seconds after that stamp.
 * DataManipulation.save consults it before writing any record.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;

public class ClientHereMessage extends DataManipulation {

	
	/**
	 * This starts 50 seconds in the past, so isClientThere is false until the first message
	 * arrives.
	 */
	public long lastreceived=System.currentTimeMillis()-50000;
	public boolean isClientThere() {
		if (System.currentTimeMillis() - lastreceived < 5000) return true;
		return false;
	}

	boolean isthere =false;
	public SettableBoolean here = new SettableBoolean(this);

	ClientHereMessage() {
	}
	
	@Override
	public void getData() {
		length = readLong();
		// Only the byte 0x31 counts as present; any other value clears here.
		byte temp = readChar();
		if (temp==0x31) {
			here.setValue(true);
		} else {
			here.setValue(false);
		}
		lastreceived = System.currentTimeMillis();
	}

	@Override
	public void populateInitialData() {
		here.setValue(true);
	}
	byte [] block = null;
	public void saveit() {
		if (block==null) block = new byte[Command.HEADERSIZE+ getSize()];
		byte [] block = new byte[Command.HEADERSIZE+ getSize()];
		int pos = header.fillHeader(block, getSize());
		pos = writeInt(block, pos, getSize());
		pos = writeBool(block,pos, here.getValue());
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart,block);

	}


	@Override
	public int getSize() {
		return 1+4;
	}

}
