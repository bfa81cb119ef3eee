/*
 * Holds five integer settings for one record and copies them to and from shared memory. getData
 * reads a length word and then the five values in a fixed order. saveit builds a header, writes
 * the size word and the same five values in that same order, and writes the block at the command's
 * offset. Each SettableInt gets this object as its parent, so calling save on a value goes back
 * through this object.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableInt;

public class Split extends DataManipulation{

	public SettableInt Split0,Split1;
	public SettableInt Flip0,Flip1,Flip2;

	@Override
	public void getData() {
		this.length = readLong();
		Split0.setValue(readLong());
		Split1.setValue(readLong());
		Flip0.setValue(readLong());
		Flip1.setValue(readLong());
		Flip2.setValue(readLong());
	}

	@Override
	public void populateInitialData() {
	}
	
	public Split(){
		Split0=new SettableInt(this);
		Split1=new SettableInt(this);
		Flip0=new SettableInt(this);
		Flip1=new SettableInt(this);
		Flip2=new SettableInt(this);
	}

	byte[] block=null;
	@Override
	public void saveit(){
		if(block==null){
			// Each save writes into a new header-plus-payload buffer, sized from getSize.
			block=new byte[Command.HEADERSIZE+getSize()];
		}
		byte[] block=new byte[Command.HEADERSIZE+getSize()];
		//get a pointer
		int pos=header.fillHeader(block, getSize());

			pos=writeInt(block,pos,getSize());
			pos=writeInt(block,pos,Split0.getValue());
			pos=writeInt(block,pos,Split1.getValue());
			pos=writeInt(block,pos,Flip0.getValue());
			pos=writeInt(block,pos,Flip1.getValue());
			pos=writeInt(block,pos,Flip2.getValue());
		
		//write the entire block to shared memory
		int memoryBlockStart=command.offset;
		// The block goes to the offset the command holds and replaces whatever record was there.
		ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
	}

	@Override
	public int getSize() {
		// The payload length given to the header and counted by memory.getTotalSize. It must cover
		// the size word and all five values.
		return 24;
	}
}
