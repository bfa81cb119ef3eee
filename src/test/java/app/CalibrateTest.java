/*
 * Drives calibration through the pipeline that TestDriver builds from the CALIBRATED references,
 * feeding scan frames as presses and checking the Calib records in SharePublicTable and the shared
 * DspCalibrate's mapping. Both tests use one warm pipeline, so the abort test measures against
 * whatever references are in place when it begins.
 */
package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import dsp.DspCalibrate;
import dsp.output.PointerAB;
import dsp.output.PointerXY;

import org.junit.BeforeClass;
import org.junit.Test;

import parser.SharePublicTable;

/** Calibration by three presses in three corners, aborted by a centre hold or DoStop. */
public class CalibrateTest {

	static DspCalibrate itsCalibrate;

	@BeforeClass
	public static void warm() throws Exception {
		startWarm(CALIBRATED);
		itsCalibrate = dsp.itsDspProcess.itsCalibrate;
	}

	/** Raises Calib/DoStart and waits for the slow poll that takes it. */
	static void begin() {
		SharePublicTable.m.calibrateStart.activate();
		// 250 idle frames at 10 ms each give about 2.5 s for the start to be taken before any
		// press.
		feed(frame(-1, -1), 250);
	}

	static void press(int theA, int theB) {
		feed(frame(theA, theB), 150);
		feed(frame(-1, -1), 50);
	}

	static PointerXY map(float theSA, float theSB) {
		PointerAB aPointer = new PointerAB();
		aPointer.SA = theSA;
		aPointer.SB = theSB;
		PointerXY aResult = new PointerXY();
		itsCalibrate.Map(aPointer, aResult);
		return aResult;
	}

	@Test
	public void threePressesMeasureTheReferencesAndRebuildTheMapping() {
		begin();
		press(6, 6);
		press(25, 6);
		press(6, 25);
		assertTrue("DoComplete", SharePublicTable.m.calibrateComplete.EventReceive());
		// A bump centred on sample n reads as n/31, so the press at sample 6 stores about 0.194 as
		// the top-left SA.
		assertEquals(6 / 31f, SharePublicTable.m.calibRefTL.SA.getValue(), 0.01);
		assertEquals(25 / 31f, SharePublicTable.m.calibRefTR.SA.getValue(), 0.01);
		assertEquals(25 / 31f, SharePublicTable.m.calibRefBL.SB.getValue(), 0.01);
		assertTrue(itsCalibrate.IsCalibrated());
		// With references at 6/31 and 25/31 stretched onto 0.1..0.9, the top-right reference
		// itself must land at about (0.9, 0.1).
		PointerXY aTopRight = map(25 / 31f, 6 / 31f);
		assertEquals(0.9f, aTopRight.SX, 0.01);
		assertEquals(0.1f, aTopRight.SY, 0.01);
	}

	@Test
	public void centreHoldOrDoStopAbortsAndRestoresTheCalibration() {
		float aBefore = map(0.7f, 0.4f).SX;
		float aTopLeft = SharePublicTable.m.calibRefTL.SA.getValue();
		begin();
		press(25, 6);
		// Sample 15 of the first half and 16 of the second lie near the middle, so this held bump
		// is the centre hold.
		feed(frame(15, 16), 150);
		feed(frame(-1, -1), 50);
		assertTrue(itsCalibrate.IsCalibrated());
		assertEquals("centre hold", aBefore, map(0.7f, 0.4f).SX, 1e-5);
		assertEquals("the corner taken is dropped", aTopLeft, SharePublicTable.m.calibRefTL.SA.getValue(), 0);

		begin();
		press(25, 25);
		SharePublicTable.m.calibrateStop.activate();
		feed(frame(-1, -1), 250);
		press(6, 25);
		press(25, 6);
		assertFalse("no DoComplete", SharePublicTable.m.calibrateComplete.EventReceive());
		assertEquals("DoStop", aBefore, map(0.7f, 0.4f).SX, 1e-5);
		// PostRead rebuilds the mapping from the stored references, so an equal result shows those
		// references survived both aborts.
		itsCalibrate.PostRead();
		assertEquals("rebuilt from the stored references", aBefore, map(0.7f, 0.4f).SX, 1e-5);
	}
}
