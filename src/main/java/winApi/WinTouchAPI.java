/*
 * Loads the native WinTouchDLL library and exposes its HID detection and mouse-value calls through
 * the most recently constructed instance.
 */
package winApi;

public class WinTouchAPI {
	public int M_Loaded;
	
    public WinTouchAPI() {
    		System.loadLibrary("WinTouchDLL");
    		M_Loaded = 1;
    		inst = this;
    }

    public native boolean DetectHID();
    public native boolean SendMouseValues(int[] values);

    private static WinTouchAPI inst;
    
    /**
     * Returns null until a constructor has run.
     */
    public static WinTouchAPI getInstance() {
    	return inst;
    }
}
