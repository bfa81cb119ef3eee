package app;

import dsp.DspFactory;
import dsp.DspImpl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mouse.MouseItem;

import parser.Command;
import parser.SharePublicTable;

import share.ShareFactory;
import share.ShareManager;

/**
 * Builds the driver's pipeline as MainFrame does, in the test's working directory, and feeds it
 * 64-sample scan frames at about the sensor's rate (100 a second).
 */
public class TestDriver {

	/** Calibration references that map AB (0.2..0.8) onto the screen's XY (0.1..0.9). */
	public static final String CALIBRATED = "Output_State_Enable=true\r\nOutput_State_Mode=4\r\n"
			+ "Calib_Ref_TL_SA=0.2\r\nCalib_Ref_TL_SB=0.2\r\nCalib_Ref_TR_SA=0.8\r\nCalib_Ref_TR_SB=0.2\r\n"
			+ "Calib_Ref_BL_SA=0.2\r\nCalib_Ref_BL_SB=0.8\r\n";

	public static final List<MouseItem> items = new ArrayList<MouseItem>();

	public static DspImpl dsp;

	/** False while MainFrameBg takes the mouse items to the pointer itself. */
	public static boolean collect = true;

	/** Writes the INI (none when null) and builds the pipeline with a 1 s start-up delay. */
	public static DspImpl start(String theIni) throws IOException {
		// Any earlier test's INI is replaced, or removed when theIni is null.
		write("MA9_0.INI", theIni);
		ShareManager aShareManager = ShareFactory.GetShareManager("MA9", 0, SharePublicTable.commands, true);
		for (int i = 0; i < SharePublicTable.commands.size(); i++) {
			Command c = SharePublicTable.commands.get(i);
			// Loads every record from the DEF and INI before the pipeline reads them.
			c.callback.populateInitialData();
		}
		// Set after loading so the INI cannot lengthen the start-up delay.
		SharePublicTable.m.driverConfig.delay.setValue(1);
		dsp = DspFactory.Create(aShareManager);
		// Builds the mapping from the references just loaded into the records.
		dsp.itsDspProcess.itsCalibrate.Calibrate();
		return dsp;
	}

	/** Starts the pipeline and feeds idle frames until the history has learnt its baseline. */
	public static DspImpl startWarm(String theIni) throws IOException {
		start(theIni);
		// 800 idle frames is about 8 s, well past the 1 s delay.
		feed(frame(-1, -1), 800);
		return dsp;
	}

	public static void write(String theName, String theText) throws IOException {
		File aFile = new File(theName);
		aFile.delete();
		if (theText != null) {
			// FileWriter uses the platform charset; the texts written here are plain ASCII.
			FileWriter aWriter = new FileWriter(aFile);
			aWriter.write(theText);
			aWriter.close();
		}
	}

	/**
	 * An idle frame (all 100) with a touch bump of +60 centred on sample theA of the first half
	 * and sample theB of the second half; -1 for no bump.
	 */
	public static byte[] frame(int theA, int theB) {
		byte[] aFrame = new byte[64];
		for (int i = 0; i < 64; i++)
			aFrame[i] = 100;
		if (theA >= 0 && theB >= 0) {
			bump(aFrame, theA);
			bump(aFrame, 32 + theB);
		}
		return aFrame;
	}

	static void bump(byte[] theFrame, int theCentre) {
		int[] aShape = { 18, 42, 60, 42, 18 };
		// The += narrows to byte, so 100 + 42 and 100 + 60 wrap to -114 and -96. Centres must be
		// 2..29 in each half to keep the bump inside it.
		for (int d = -2; d <= 2; d++)
			theFrame[theCentre + d] += aShape[d + 2];
	}

	/** Pushes the frame theCount times, 10 ms apart, collecting the mouse items that come out. */
	public static void feed(byte[] theFrame, int theCount) {
		for (int i = 0; i < theCount; i++) {
			// 64 samples of one byte each.
			dsp.Push(theFrame.length, 1, theFrame);
			sleep(10);
			MouseItem anItem;
			// Drains every item the frame produced; with collect false they are left for
			// MainFrameBg.
			while (collect && (anItem = dsp.Pop()) != null)
				items.add(anItem);
		}
	}

	public static void sleep(long theMillis) {
		try {
			Thread.sleep(theMillis);
		} catch (InterruptedException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	/** Where the pointer goes for the screen position theSX, theSY (0..1). */
	public static Point screen(float theSX, float theSY) {
		Dimension aSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Truncates: 0.5 of a 1920-pixel width gives 960.
		return new Point((int) (theSX * aSize.width), (int) (theSY * aSize.height));
	}

	public static MouseItem last() {
		// Throws when nothing was collected.
		return items.get(items.size() - 1);
	}

	/** The first collected item whose State0 is theState, or null. */
	public static MouseItem first(int theState) {
		for (MouseItem anItem : items)
			if (anItem.State0 == theState)
				return anItem;
		return null;
	}
}
