/*
 * Offers C-style string and byte helpers that InputQueue and ShareFactory use through inheritance.
 */
package share;

public class cpp {
	
	public static int strcmp(String cs, String theKey) {
		// only tells equal (0) from not equal (-1)
		if (cs.equals(theKey))
			return 0;
		return -1;

	}

	public static int strlen(String aKey) {
		return aKey.length();
	}

	/**
	 * Returns the text after the first len characters. It throws if len is greater than the
	 * string's length.
	 */
	protected static String strncpy(String string, int len) {
		return string.substring(len);
	}

	/**
	 * Copies the first len bytes one by one. Both arrays must hold at least len elements.
	 */
	public static void memcpy(byte[] dst, byte[] src, int len) {
		
		if (dst == null) {
			System.out.println("Whoops");
		}
		for (int i = 0; i < len; i++) {
			dst[i] = src[i];
		}
		

	}

}
