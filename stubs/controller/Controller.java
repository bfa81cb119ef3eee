/*
 * Stand-in for the controller program that drives the driver and shows its state. It joins the
 * driver through the project's own client side (jni.ISharedMemory(false)), which asks for the
 * whole state and keeps every record it receives in SharePublicTable.m, then works through its
 * arguments in order:
 *   Section/Name                an EVENT row: raises it
 *   Section/Name:Field=value    an OBJECT row: sets that public field (Field[i] for an array
 *                               element) and sends the record
 *   Section/Name?               prints the record's public fields as last received
 *   a number                    waits that many milliseconds, staying present to the driver
 * Anything else, or a name no row has, is refused with a non-zero exit status.
 */
package controller;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import jni.ISharedMemory;
import parser.Command;
import parser.DataManipulation;
import parser.SetValue;
import parser.SharePublicTable;

public class Controller {

	public static void main(String[] args) throws Exception {
		new ISharedMemory(false);
		// The client row is the last the driver sends of its whole state.
		waitFor(0);
		if (SharePublicTable.m.clientHere.length == 0)
			refuse("no driver answered on localhost");
		for (String arg : args) {
			if (arg.matches("\\d+")) {
				waitFor(Long.parseLong(arg));
			} else if (arg.endsWith("?")) {
				print(record(arg.substring(0, arg.length() - 1), "OBJECT"));
			} else if (arg.contains(":")) {
				String[] parts = arg.split("[:=]", 3);
				if (parts.length != 3)
					refuse("not Section/Name:Field=value: " + arg);
				Command c = record(parts[0], "OBJECT");
				set(c.callback, parts[1], parts[2]);
				c.callback.save();
			} else {
				((SetValue) record(arg, "EVENT").callback).activate();
			}
		}
		System.exit(0);
	}

	/** Waits, saying every second that the controller is here; with 0, until the whole state came. */
	static void waitFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + (millis > 0 ? millis : 5000);
		while (System.currentTimeMillis() < end) {
			if (millis == 0 && SharePublicTable.m.clientHere.length != 0)
				return;
			SharePublicTable.m.clientHere.save();
			Thread.sleep(Math.min(1000, Math.max(1, end - System.currentTimeMillis())));
		}
	}

	static Command record(String name, String type) {
		String[] parts = name.split("/", 2);
		for (int i = 0; i < SharePublicTable.commands.size(); i++) {
			Command c = SharePublicTable.commands.get(i);
			if (parts.length == 2 && c.section.equals(parts[0]) && c.name.equals(parts[1])) {
				if (!c.type.equals(type) && !(type.equals("OBJECT") && c.type.equals("QUEUE")))
					refuse(name + " is " + c.type + ", not " + type);
				return c;
			}
		}
		refuse("no row " + name);
		return null;
	}

	static void set(Object record, String field, String text) throws Exception {
		int index = -1;
		if (field.matches(".+\\[\\d+\\]")) {
			index = Integer.parseInt(field.substring(field.indexOf('[') + 1, field.length() - 1));
			field = field.substring(0, field.indexOf('['));
		}
		Field f = field(record, field);
		Object value = f.get(record);
		Class<?> type = f.getType();
		if (index >= 0) {
			if (value == null || !type.isArray() || index >= Array.getLength(value))
				refuse("no element " + field + "[" + index + "]");
			type = type.getComponentType();
			value = Array.get(value, index);
		}
		Method setter = setter(type);
		if (setter != null)
			setter.invoke(value, convert(setter.getParameterTypes()[0], text));
		else if (index >= 0)
			Array.set(f.get(record), index, convert(type, text));
		else
			f.set(record, convert(type, text));
	}

	static Field field(Object record, String name) {
		for (Field f : record.getClass().getFields())
			if (f.getName().equals(name) && isOwn(record, f))
				return f;
		refuse("no field " + name + " in " + record.getClass().getSimpleName());
		return null;
	}

	static boolean isOwn(Object record, Field f) {
		return f.getDeclaringClass() == record.getClass() && !Modifier.isStatic(f.getModifiers());
	}

	/** The setValue of a SettableInt, SettableFloat or SettableBoolean. */
	static Method setter(Class<?> type) {
		for (Method m : type.getMethods())
			if (m.getName().equals("setValue") && m.getParameterCount() == 1)
				return m;
		return null;
	}

	static Object convert(Class<?> type, String text) {
		try {
			if (type == int.class)
				return Integer.valueOf(text);
			if (type == float.class)
				return Float.valueOf(text);
			if (type == String.class)
				return text;
			if (type == boolean.class && text.matches("true|false"))
				return Boolean.valueOf(text);
		} catch (NumberFormatException e) {
			// refused below
		}
		refuse("not a " + type.getSimpleName() + ": " + text);
		return null;
	}

	static void print(Command c) throws Exception {
		DataManipulation record = (DataManipulation) c.callback;
		System.out.println(c.section + "/" + c.name + ":");
		for (Field f : record.getClass().getFields()) {
			if (!isOwn(record, f))
				continue;
			Object value = f.get(record);
			StringBuilder text = new StringBuilder();
			if (value != null && value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++)
					text.append(i == 0 ? "" : " ").append(shown(Array.get(value, i)));
			} else {
				text.append(shown(value));
			}
			System.out.println("  " + f.getName() + "=" + text);
		}
	}

	static Object shown(Object value) throws Exception {
		if (value != null && setter(value.getClass()) != null)
			return value.getClass().getMethod("getValue").invoke(value);
		return value;
	}

	static void refuse(String why) {
		System.out.println("controller: " + why);
		System.exit(2);
	}
}
