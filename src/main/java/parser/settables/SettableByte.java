/*
 * Holds one byte value together with an offset and a changed flag.
 */
package parser.settables;

public class SettableByte {

	byte value;
	int offset;
	
	boolean changed = false;

	public void setValue(byte pValue) {
		this.value = pValue;
	}

	public byte getValue() {
		return value;
	}

}
