/*
 * Carries four edge values between shared memory and settable holders. getData reads them in the
 * order Top, Left, Right, Bottom after the length word. saveit writes the header, the length word
 * and the values in that same order into a block placed at the command's offset.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableInt;

public class EdgeState extends DataManipulation
{
    public SettableInt Top = new SettableInt(this);
    public SettableInt Left = new SettableInt(this);
    public SettableInt Right = new SettableInt(this);
    public SettableInt Bottom = new SettableInt(this);

    public EdgeState()
    {
    }

    @Override
    public void getData()
    {
        length=readLong();
        Top.setValue(readLong());
        Left.setValue(readLong());
        Right.setValue(readLong());
        Bottom.setValue(readLong());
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
        byte [] block = new byte[Command.HEADERSIZE+getSize()];
        // fillHeader returns the position just past the header, so the payload writes below start
        // there.
        int pos = header.fillHeader(block, getSize());

        pos = writeInt(block,pos,this.getSize());
        pos=writeInt(block,pos,Top.getValue());
        pos=writeInt(block,pos,Left.getValue());
        pos=writeInt(block,pos,Right.getValue());
        pos=writeInt(block,pos,Bottom.getValue());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // 20 = 4-byte length word + four 4-byte edge values.
        return 20;
    }
}
