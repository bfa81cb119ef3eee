package serial;

/**
 * Storage for data packets from hardware
 * 
 * @see SerialReader
 * @see SerialDevice
 */
public class DataPacket {
	/** The current length of the packet stored in {@link #buffer} */
	public int length;

	/** Data from the hardware. */
	public byte[] buffer = new byte[1024];

	/**
	 * Private, so no other class can create packets.
	 */
	private DataPacket() {
	}
}
