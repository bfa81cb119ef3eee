package parser.settables;

import parser.DataManipulation;

/**
 * Boolean field of a record; setValue only updates memory, while save pushes the whole parent
 * record out.
 */
public class SettableBoolean {
	boolean value;
	private DataManipulation parent;

	public SettableBoolean(DataManipulation parent1) {
		this.parent = parent1;
	}

	public void setValue(boolean pValue) {
		this.value = pValue;
	}

	/**
	 * Saves the whole parent record, so its other fields changed in memory but not yet saved go
	 * out too.
	 */
	public void save() {
		parent.save();
	}

	public boolean getValue() {
		return value;
	}
}
