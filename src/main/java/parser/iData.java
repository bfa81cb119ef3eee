/*
 * Contract for a record: how it is sized, bound to its command and header, read, filled with
 * initial data and saved.
 */
package parser;

public interface iData {
	public void setOffset(int o);

	public int getSize();
	
	public void readData();
	
	public void populateInitialData();

	public void setCommand(Command command);

	public void setHeader(Header header);

	public void save();

	public void saveit();
	
	public void setData(byte[] data,int offset);
}
