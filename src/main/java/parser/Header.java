/*
 * Reads and writes the common header that comes before every shared-memory block. The header is a
 * total-size word, then three 16-byte strings, then six 4-byte words. getData and fillHeader use
 * the same field order, so a header that is read can be written back unchanged.
 */
package parser;

public class Header extends DataWriter
{
    public String section;
    public String type;
    public String name;
    public int size;
    public int count;
    public int valid;
    public int changeCounter;
    public int inputPtr;
    public boolean slaveWriteable;
    public int totalsize;


    public Header()
    {
    }
    public Header(int val)
    {
    }

    /**
     * Returns false without reading further when the total size is 0 or when the type starts with
     * END, in any letter case.
     */
    public boolean getData(DataManipulation dta)
    {
        totalsize = dta.readLong();
        if(totalsize == 0)
            return false;
        type = dta.getString(16);
        if(type.toUpperCase().startsWith("END"))
            return false;
        section = dta.getString(16);
        name = dta.getString(16);
        size = dta.readLong();
        count = dta.readLong();
        // Only the exact value 1 counts as writeable; any other word gives false.
        slaveWriteable = dta.readLong() == 1;
        valid = dta.readLong();
        changeCounter = dta.readLong();
        inputPtr = dta.readLong();
        return true;
    }

    public int fillHeader(byte [] block,int size)
    {
        int pos = 0;

        // The first word is the whole block length, header plus payload; e.g. a 20-byte payload
        // gives HEADERSIZE+20.
        pos = writeInt(block,pos,Command.HEADERSIZE+size);
        pos = writeString(block,pos,type,16);
        pos = writeString(block,pos,section,16);
        pos = writeString(block,pos,name,16);
        pos = writeInt(block,pos,size);
        pos = writeInt(block,pos,count);
        pos = writeInt(block,pos,slaveWriteable?1:0);
        pos = writeInt(block,pos,valid);
        pos = writeInt(block,pos,changeCounter);
        pos = writeInt(block,pos,inputPtr);
        // The returned position is where the caller starts writing its payload.
        return pos;
    }
}
