/*
 * Carries the output settings (mode, selection, two flags and a Win7 word) between shared memory
 * and settable holders. getData reads them after the length word. saveit writes the header, the
 * length word and the same fields in the same order to the command's offset.
 */
package parser;

import jni.ISharedMemory;

import parser.settables.SettableBoolean;
import parser.settables.SettableInt;

public class OutputState extends DataManipulation
{
    public SettableInt Mode = new SettableInt(this);
    public SettableInt Selection = new SettableInt(this);
    public SettableBoolean Enable = new SettableBoolean(this);
    public SettableBoolean UseFakeMouse = new SettableBoolean(this);
    public SettableInt Win7 = new SettableInt(this);

    public OutputState()
    {
    }

    @Override
    public void getData()
    {
        length=readLong();
        Mode.setValue(readLong());
        Selection.setValue(readLong());
        Enable.setValue(readBool());
        UseFakeMouse.setValue(readBool());
        Win7.setValue(readLong());
    }

    /**
     * No defaults are set, so the fields keep their values until getData or a setter changes them.
     */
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
        pos = writeInt(block,pos,Mode.getValue());
        pos = writeInt(block,pos,Selection.getValue());
        pos = writeBool(block,pos,Enable.getValue());
        pos = writeBool(block,pos,UseFakeMouse.getValue());
        pos = writeInt(block,pos,Win7.getValue());
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        // 4-byte length word, Mode and Selection, then two 1-byte flags and the 4-byte Win7 word:
        // 12+2+4 = 18.
        return 3*4+2*1+4;
    }
}
