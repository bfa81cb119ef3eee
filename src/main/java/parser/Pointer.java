/*
 * Holds one enable flag per output choice. getData reads one byte per choice. saveit writes one
 * flag per choice after the header and the length word, at the command's offset.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;

public class Pointer extends DataManipulation
{
    public SettableBoolean[] Enable = new SettableBoolean[OUTPUT_CHOICE_COUNT];

    Pointer()
    {
        for(int i=0;i<OUTPUT_CHOICE_COUNT;i++)
            Enable[i] = new SettableBoolean(this);
    }

    @Override
    public void getData()
    {
        System.out.println("Getting Pointer");
        length=readLong();
        for(int i=0;i<OUTPUT_CHOICE_COUNT;i++)
        {
            // Only ASCII '1' (0x31) enables a choice; any other byte, including 0x01, disables it.
            if(readChar()==0x31)
                Enable[i].setValue(true);
            else
                Enable[i].setValue(false);
        }
    }

    @Override
    public void populateInitialData()
    {
        // Defaults enable the first eight choices, so OUTPUT_CHOICE_COUNT must be at least 8 or
        // these lines throw.
        Enable[0].setValue(true);
        Enable[1].setValue(true);
        Enable[2].setValue(true);
        Enable[3].setValue(true);
        Enable[4].setValue(true);
        Enable[5].setValue(true);
        Enable[6].setValue(true);
        Enable[7].setValue(true);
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
        for(int i=0;i<OUTPUT_CHOICE_COUNT;i++)
        {
            pos = writeBool(block,pos,Enable[i].getValue());
        }
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // Length word (4 bytes) plus eight 1-byte flags.
        return 8+4;
    }
}
