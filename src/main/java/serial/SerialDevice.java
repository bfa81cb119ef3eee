package serial;

import app.Defines;

/**
 * @see SerialReader
 */
public class SerialDevice implements Runnable, Defines {
	
	/**
	 * unimplemented
	 */
	@Override
	public void run(){}
}
