/*
 * Carries sensing settings between shared memory and settable holders: a coarse value, touch and
 * press thresholds, and an advanced flag. getData and saveit use the same field order after the
 * length word.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableInt;

public class SenceState extends DataManipulation
{
    public SettableInt coarseValue = new SettableInt(this);
    public SettableInt TouchThreshold = new SettableInt(this);
    public SettableInt pressThreshold = new SettableInt(this);
    public SettableBoolean Advanced = new SettableBoolean(this);

    public SenceState()
    {
    }

    @Override
    public void getData()
    {
        length=readLong();
        coarseValue.setValue(readLong());
        TouchThreshold.setValue(readLong());
        pressThreshold.setValue(readLong());
        Advanced.setValue(readBool());

    }

    @Override
    public void populateInitialData()
    {
        // Defaults are coarse 20, touch threshold 10, press threshold 20, and advanced off.
        coarseValue.setValue(20);
        TouchThreshold.setValue(10);
        pressThreshold.setValue(20);
        Advanced.setValue(false);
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
        pos=writeInt(block,pos,coarseValue.getValue());
        pos=writeInt(block,pos,TouchThreshold.getValue());
        pos=writeInt(block,pos,pressThreshold.getValue());
        // The flag goes last, so it is the only one-byte field, at the end of the block.
        pos = writeBool(block,pos,Advanced.getValue());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // Four 4-byte words (the length and three values) plus the 1-byte flag: 16+1 = 17.
        return 4*4+1;
    }
}
