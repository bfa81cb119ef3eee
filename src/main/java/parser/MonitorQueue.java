/*
 * Collects monitor samples into a 256-slot ring. Each getData call stores one incoming sample in
 * the slot after the last one filled. saveit writes back a single sample, chosen by the header's
 * count. Reading follows arrival order while writing follows the header, so the slot filled last
 * and the slot written need not be the same.
 */
package parser;

import jni.ISharedMemory;

public class MonitorQueue extends DataManipulation
{
    /**
     * Slot of the most recently stored sample. It starts at 0, so the first sample lands in slot
     * 1.
     */
    public int lastsave=0;
    public  class data
    {
        public int index;
        public float wheel;
        public boolean rightButton;
        public int baseState0;
        public int state0;
        public float sX0;
        public float sY0;
        public int baseState1;
        public int state1;
        public float sX1;
        public float sY1;
    }
    public data[] rawdata = new data[256];

    public MonitorQueue()
    {
        // Every slot is filled up front, so saveit can read any slot before a sample has arrived
        // for it.
        for(int i=0;i<256;i++)
        {
            rawdata[i]=new data();
        }
    }

    @Override
    public void getData()
    {
        length = readLong();
        // The sender's index is still read so that the reads below start at the sample fields,
        // even though the next step discards it.
        int i = readLong();
        i %=256;
        // the received index is ignored; entries are stored in arrival order
        i = lastsave +1; i %=256;
        if(rawdata[i]==null)
            rawdata[i]=new data();
        rawdata[i].index = readLong();
        rawdata[i].wheel = readFloat();
        rawdata[i].rightButton = readBool();
        rawdata[i].baseState0 = readLong();
        rawdata[i].state0 = readLong();
        rawdata[i].sX0 = readFloat();
        rawdata[i].sY0 = readFloat();
        rawdata[i].baseState1 = readLong();
        rawdata[i].state1 = readLong();
        rawdata[i].sX1 = readFloat();
        rawdata[i].sY1 = readFloat();
        // Recording the slot here makes the next call use the following one; e.g. after slot 255
        // the next sample goes to slot 0 and overwrites the oldest.
        lastsave=i;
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
        // The sample written back is the one at header.count, not lastsave, wrapped into the 256
        // slots.
        int i=header.count; i %=256;
        // header.count must be non-negative, because Java's % keeps the sign and a negative slot
        // number fails the array access.
        pos = writeInt(block,pos,getSize());
        // The slot number is written where getData reads, and then ignores, the sender's index.
        pos = writeInt(block,pos,i);
        pos = writeInt(block,pos,rawdata[i].index);
        pos = writeFloat(block,pos,rawdata[i].wheel);
        pos = writeBool(block,pos,rawdata[i].rightButton);
        pos = writeInt(block,pos,rawdata[i].baseState0);
        pos = writeInt(block,pos,rawdata[i].state0);
        pos = writeFloat(block,pos,rawdata[i].sX0);
        pos = writeFloat(block,pos,rawdata[i].sY0);
        pos = writeInt(block,pos,rawdata[i].baseState1);
        pos = writeInt(block,pos,rawdata[i].state1);
        pos = writeFloat(block,pos,rawdata[i].sX1);
        pos = writeFloat(block,pos,rawdata[i].sY1);
        int memoryBlockStart=command.offset;
        ISharedMemory.getInstance().writeBlock(memoryBlockStart, block);
    }

    @Override
    public int getSize()
    {
        return 11520;
    }
}
