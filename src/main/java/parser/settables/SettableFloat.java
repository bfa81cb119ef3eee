/*
 * Wraps a float owned by a record. setValue only stores the value, while saveValue also makes the
 * parent record save itself.
 */
package parser.settables;

import parser.DataManipulation;

public class SettableFloat {
	float value;
	private DataManipulation parent;
	boolean changed = false;

	public SettableFloat(DataManipulation parent1) {
		this.parent = parent1;
	}

	public void setValue(float pValue) {
		this.value = pValue;
	}

	/**
	 * The value is stored before parent.save runs, so the save picks up the new value.
	 */
	public void saveValue(float pValue) {
		this.value = pValue;
		parent.save();
	}

	public float getValue() {
		return value;
	}
}
