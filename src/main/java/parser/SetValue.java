/*
 * Models an event that has no payload: the header's valid flag and change counter carry the whole
 * signal. activate and deactivate bump the counter and set valid before saving. EventReceive
 * reports each new counter value once, and only while valid is set.
 */
package parser;

import jni.ISharedMemory;

public class SetValue extends DataManipulation
{
    int valueOffset=0;
    int lastChangeCounter;

    public SetValue()
    {
    }

    @Override
    public void getData()
    {
        valueOffset=getPos()-8;
    }

    public int getOffset()
    {
        return valueOffset;
    }

    public void activate()
    {
        if(header != null)
        {
            header.changeCounter++;
            header.valid = 1;
            transparentSave();
        }
    }

    @Override
    public void populateInitialData()
    {
        // With lastChangeCounter at 0, the first EventReceive that sees a nonzero counter reports
        // true.
        lastChangeCounter=0;
    }

    byte[] block = null;
    @Override
    public void saveit()
    {
        if(block == null)
            block = new byte[Command.HEADERSIZE+getSize()];
        // Only the header is written, since getSize is 0.
        byte [] block = new byte[Command.HEADERSIZE];
        header.fillHeader(block, getSize());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        return 0;
    }

    public boolean EventReceive()
    {
        boolean aReturn=false;
        // E.g. with valid at 1 and the counter moving from 0 to 3, the first call gives true; a
        // second call with the counter still at 3 gives false.
        if(header.valid != 0)
        {
            if(lastChangeCounter != header.changeCounter)
            {
                lastChangeCounter = header.changeCounter;
                aReturn = true;
            }
        }
        return aReturn;
    }

    public void deactivate()
    {
        if(header != null)
        {
            header.changeCounter++;
            header.valid = 0;
            save();
        }
    }
}
