/*
 * Shared size constants. memory.getTotalSize adds HEADERSIZE once for every command in the shared
 * table.
 */
package parser;

public interface iStructsizes {
	
	public static final int HEADERSIZE = 76;
	public static final int OUTPUT_CHOICE_COUNT = 8;
	/**
	 * allow up to 16 ports;
	 */
	public static final int PORT_COUNT = 16;

	public static final int PORT_SIZE = 16;
	public static final int BAUD_COUNT = 16;
	public static final int SAMPLE_COUNT = 16;
}
