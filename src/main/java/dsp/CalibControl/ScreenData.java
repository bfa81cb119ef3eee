/*
 * Records the primary display's pixel size in static fields that all instances share. getInstance
 * returns the most recently constructed instance, and returns null until a constructor has run.
 */
package dsp.CalibControl;

import java.awt.Dimension;
import java.awt.Toolkit;

public class ScreenData {
	public int M_Loaded;
	private static ScreenData inst;
	public static int ScreenX;
	public static int ScreenY;
	public static int OrgScreenX;
	public static int OrgScreenY;


	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	public ScreenData() {
		SetScreenXY();
		SetOrgScreenXY();
		inst = this;
	}

	public native boolean DetectHID();

	public native boolean SendMouseValues(int[] values);

	public static ScreenData getInstance() {

		return inst;
	}

	public int getScreenX() {
		return ScreenX;
	}

	public int getScreenY() {
		return ScreenY;
	}

	public int getOrgScreenX() {
		return OrgScreenX;
	}

	public int getOrgScreenY() {
		return OrgScreenY;
	}

	public void SetOrgScreenXY() {
		// Get the screen size of the main monitor
		OrgScreenX = screenSize.width;
		OrgScreenY = screenSize.height;
	}

	public void SetScreenXY() {
		// Get the screen size of the main monitor
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		ScreenX = screenSize.width;
		ScreenY = screenSize.height;
	}



}
