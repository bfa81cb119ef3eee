/*
 * Mirrors a driver configuration record held in shared memory. getData fills three flags and a
 * delay from the incoming bytes in a fixed order. saveit packs the same fields after the header
 * and writes them back at the command's offset. The read and write orders must stay identical,
 * since the record carries no field tags.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableInt;

public class DriverConfig extends DataManipulation
{
    public SettableBoolean canBeStarted;
    public SettableBoolean canBeStopped;
    public SettableInt delay;
    public SettableBoolean bootStart;

    public DriverConfig()
    {
        canBeStarted = new SettableBoolean(this);
        canBeStopped = new SettableBoolean(this);
        bootStart = new SettableBoolean(this);
        delay = new SettableInt(this);
    }

    @Override
    public void getData()
    {
        length=readLong();
        canBeStarted.setValue(readBool());
        canBeStopped.setValue(readBool());
        bootStart.setValue(readBool());
        delay.setValue(readLong());
    }

    @Override
    public void populateInitialData()
    {
        // Only the delay gets a starting value here (20); the three flags are left as they are.
        delay.setValue(20);
    }

    byte[] block = null;
    @Override
    public void saveit()
    {
        if(block == null)
            block = new byte[Command.HEADERSIZE+getSize()];
        byte [] block = new byte[Command.HEADERSIZE+getSize()];
        int pos = header.fillHeader(block, getSize());

        pos = writeInt(block,pos,this.getSize());
        pos=writeBool(block,pos,canBeStarted.getValue());
        pos=writeBool(block,pos,canBeStopped.getValue());
        pos=writeBool(block,pos,bootStart.getValue());
        pos=writeInt(block,pos,delay.getValue());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // 11 = 4-byte length word + three 1-byte flags + 4-byte delay, which matches what saveit
        // writes after the header.
        return 11;
    }
}
