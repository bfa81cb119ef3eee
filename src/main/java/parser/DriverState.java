/*
 * Holds a single dirty marker that is read from and written to shared memory after the common
 * header and a length word.
 */
package parser;

import jni.ISharedMemory;

public class DriverState extends DataManipulation
{
    public byte dirty='0';

    public DriverState()
    {
    }

    @Override
    public void getData()
    {
        length=readLong();
        dirty=readChar();
    }

    @Override
    public void populateInitialData()
    {

    }

    byte[] block = null;
    @Override
    public void saveit()
    {
        if(block == null)
            block = new byte[Command.HEADERSIZE+getSize()];
        byte[] block = new byte[Command.HEADERSIZE+getSize()];
        int pos = header.fillHeader(block, getSize());

        pos = writeInt(block,pos,this.getSize());
        // Any byte other than ASCII '0' (0x30), the default, is saved as true; e.g. '1' writes
        // true and '0' writes false.
        pos = writeBool(block,pos,dirty != 0x30);
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        return 5;
    }
}
