/*
 * Loads the platform's native USB library once, when the class is first used, and exposes native
 * calls to poll for and read packets. Windows and mac libraries are found by name on the library
 * path. On Linux the .so file is loaded from the working directory. The 32-bit or 64-bit build is
 * chosen from sun.arch.data.model.
 */
package usb;

public class JNIUsb {
	public byte[] data;
	public static boolean libLoaded=false;
	
	static{
		System.out.println("Loading HID Library" + System.getProperty("os.name"));

		// Matching "indows" after lowercasing works whether or not the OS name starts with a
		// capital letter.
		if (System.getProperty("os.name").toLowerCase().contains("indows")) {
			if (System.getProperty("sun.arch.data.model").indexOf("64") != -1) {
				System.out.println("Loading x64 Dll");
				System.loadLibrary("libusbx64");
				libLoaded=true;
			} else {
				System.out.println("Loading x32 Dll");
				System.loadLibrary("libusbx32");
				libLoaded=true;
			}
		} else if (System.getProperty("os.name").toLowerCase().contains("mac")) {
				System.out.println("Loading MAC Dll");
				System.loadLibrary("macusb");
				libLoaded=true;
		} else if (System.getProperty("sun.arch.data.model").indexOf("32") != -1) {
			System.out.println("Loading Linux 32 bit .so");
			String usrDir = System.getProperty("user.dir");
			System.out.println("libpath:"
					+ System.getProperty("java.library.path"));
			System.out.println("user:" + System.getProperty("user.dir"));
			System.load(usrDir + "/libusbx32.so");
			libLoaded=true;
		} else {
			System.out.println("Loading Linux 64 bit .so");
			String usrDir = System.getProperty("user.dir");
			System.load(usrDir + "/libusbx64.so");
			libLoaded=true;
		}
		System.out.println("Loaded!");
	}
	
	private native byte[] readData();
	public native boolean hasData(int mux,int samples);
	
	public byte[] getData(){
		// Each call keeps the latest native packet in data and returns it.
		data=readData();
		return data;
	}
	/**
	 * Reads one packet and drops it, and only when the native library has been loaded.
	 */
	public void flush(){
		if(libLoaded){
			getData();
		}
		
	}

}
