/*
 * Keeps one graph of 256 float scores plus index, size and an enable value, exchanged with shared
 * memory. getData reads the four words and then every score. saveit writes them back in the same
 * order after the header, at the command's offset.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableInt;

public class Graph extends DataManipulation
{
    public int Index;
    public int Size;
    public float[] Score = new float[256];
    public SettableInt EnableGraphValues = new SettableInt(this);

    Graph()
    {
    }

    @Override
    public void getData()
    {
        length=readLong();
        Index=readLong();
        Size=readLong();
        EnableGraphValues.setValue(readLong());
        // Always reads 256 floats, whatever Size holds, to match the fixed length of the Score
        // array.
        for(int i=0;i<256;i++)
        {
            Score[i]=readFloat();
        }
    }

    @Override
    public void populateInitialData()
    {
        for(int i=0;i<256;i++)
            Score[i]=0.0f;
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
        pos = writeInt(block,pos,Index);
        pos = writeInt(block,pos,Size);
        pos = writeInt(block,pos,EnableGraphValues.getValue());
        for(int i=0;i<256;i++)
        {
            pos = writeFloat(block,pos,Score[i]);
        }
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // Four words (length, Index, Size, EnableGraphValues) plus 256 four-byte floats: 4*260 =
        // 1040 bytes.
        return 4*(4+256);
    }
}
