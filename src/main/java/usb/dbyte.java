package usb;

/**
 * Holds a single byte array.
 */
public class dbyte {
	byte[] data;
}
