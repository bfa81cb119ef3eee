/*
 * Carries a single pressure reading between shared memory and this object, after the common header
 * and a length word.
 */
package parser;

import jni.ISharedMemory;

public class SenseStatus extends DataManipulation
{
    public float pressure;

    @Override
    public void getData()
    {
        length=readLong();
        pressure=readFloat();
    }

    @Override
    public void populateInitialData()
    {
    }

    @Override
    public void saveit()
    {
        if(block == null)
            block = new byte[Command.HEADERSIZE+getSize()];
        byte[] block = new byte[Command.HEADERSIZE+getSize()];
        int pos = header.fillHeader(block, getSize());
        pos = writeInt(block,pos,this.getSize());
        pos = writeFloat(block,pos,pressure);
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    byte[] block = null;
    @Override
    public int getSize()
    {
        // 8 = 4-byte length word + 4-byte float pressure.
        return 8;
    }
}
