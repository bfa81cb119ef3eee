/*
 * Holds two jitter settings, a boundary and a delay, moved between shared memory and settable
 * holders. getData reads the length word and then the two values. saveit writes the header, the
 * length word and both values to the command's offset.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableInt;

public class JitterData extends DataManipulation
{
    public SettableInt JitterBoundary = new SettableInt(this);
    public SettableInt JitterDelay = new SettableInt(this);

    public JitterData()
    {
    }

    @Override
    public int getSize()
    {
        // Three 4-byte words: the length word, JitterBoundary and JitterDelay.
        return 3*4;
    }

    byte[] block = null;
    @Override
    public void populateInitialData()
    {
        // Defaults are a boundary of 10 and a delay of 15.
        JitterBoundary.setValue(10);
        JitterDelay.setValue(15);
    }

    @Override
    public void saveit()
    {
        if(block == null)
            block = new byte[Command.HEADERSIZE+getSize()];
        byte[] block = new byte[Command.HEADERSIZE+getSize()];
        int pos = header.fillHeader(block, getSize());

        pos = writeInt(block,pos,getSize());
        pos = writeInt(block,pos,JitterBoundary.getValue());
        pos = writeInt(block,pos,JitterDelay.getValue());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public void getData()
    {
        length = readLong();
        JitterBoundary.setValue(readLong());
        JitterDelay.setValue(readLong());
    }

}
