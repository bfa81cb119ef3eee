package serial;

/**
 * @see SerialDevice
 */
public class SerialReader implements Runnable {
	
	/**
	 * unimplemented
	 */
	@Override
	public void run(){}
}
