/*
 * Wraps an int owned by a record. setValue only stores the value. save makes the parent write out
 * its current values, including this one.
 */
package parser.settables;

import parser.DataManipulation;

public class SettableInt {
	int value;
	boolean changed = false;
	private DataManipulation parent;

	public SettableInt(DataManipulation parent1) {
		this.parent = parent1;
	}

	public void setValue(int pValue) {
		this.value = pValue;
	}

	/**
	 * No value is passed in, so the parent reads it back through getValue. The parent given to the
	 * constructor must not be null.
	 */
	public void save() {
		
		parent.save();
	}

	public int getValue() {
		return value;
	}
}
