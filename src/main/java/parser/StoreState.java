/*
 * Carries one dirty flag. getData reads a length word and then the flag. saveit writes a header,
 * the size word and the flag to the command's offset in shared memory.
 */
package parser;

import jni.ISharedMemory;

public class StoreState extends DataManipulation {

	public boolean isDirty;
	
	@Override
	public void getData() {
		this.length =readLong();
		isDirty=readBool();
	}
	
	
	@Override
	public void populateInitialData() {
		
	}

	byte[] block=null;
	@Override
	public void saveit(){
		if(block==null){
			block=new byte[Command.HEADERSIZE+getSize()];
		}
		//get a pointer
		int pos=header.fillHeader(block, getSize());
		
		pos=writeInt(block,pos,getSize());
		pos=writeBool(block, pos, isDirty);
		
		//write the entire block to shared memory
		int memoryBlockStart=command.offset;
		ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
		// Resetting the field makes the next save allocate a fresh buffer.
		block=null;
	}
	@Override
	public int getSize() {
		// Payload length after the header: the size word followed by the one flag.
		return 5;
	}
}
