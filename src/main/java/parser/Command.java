/*
 * Describes one record in the shared-memory table and gives it a place there. Each constructor
 * call builds a Header for its iData callback, then hands the callback that header, its offset and
 * this command. It then advances the static goffset by the callback's size plus the 76-byte
 * header. Records are therefore laid out back to back in construction order.
 */
package parser;

public class Command {
	public final static int HEADERSIZE = 76;
	/**
	 * This is shared by every Command, and the first record starts at byte 8. For example, a first
	 * record of size 27 sits at 8, and the next one at 8 + 27 + 76 = 111.
	 */
	private static int goffset = 8;
    public String type;
    public String section;
    public String name;
    public int size;
    public int count;
    public int Valid = 0;
    public int ChangeCounter = 0;
    public int InputPtr = 0;
	public iData callback;
	public int offset;
    public Command(String itype, String isection, String iname, int iSize, int iCount, boolean slaveWriteable, iData datacallback) {
      type = itype;
      section = isection;
      name = iname;
      size = iSize;
      count = iCount;
      callback = datacallback;
      offset = goffset;
      Header head = new Header();
      head.section = isection;
      head.type = itype;
      head.name = iname;
      head.size = iSize;
      head.count = iCount;
      head.valid = Valid;
      head.changeCounter = 0;
      head.inputPtr = 0;
      head.slaveWriteable = slaveWriteable;
      head.totalsize = 0;
      callback.setHeader(head);
      callback.setOffset(goffset);
      callback.setCommand(this);
      goffset += this.callback.getSize()+HEADERSIZE;
    }
	public String GetSection() {
		return section;
	}
	public String GetName() {
		return name;
	}
	public void Default() {
		
	}
	public void PreRead() {
	
	}
	public void Read() {
	
		
	}
	public void PostRead() {
		
	}
	public void Write() {
		
	}
	public boolean IsDirty() {
		boolean result = false;
		return result;
	}
	public void ObjectWrite() {
		
	}
	public boolean EventReceive() {
		boolean result = false;
		return result;
	}
	public void ObjectRead() {
		
	}
}
