/*
 * Checks Store/DoSave and Store/DoLoad against MA9_0.INI, with MainFrameBg moving the real pointer
 * so the loaded calibration shows in where the pointer goes.
 */
package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import java.awt.MouseInfo;
import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Paths;

import mouse.MouseDevice;

import org.junit.Test;

import parser.SharePublicTable;

/** Store/DoSave writes the INI, Store/DoLoad reads a changed one back. */
public class SaveLoadTest {

	@Test
	public void saveWritesTheIniAndLoadTakesEffectCalibrationIncluded() throws Exception {
		startWarm(CALIBRATED);
		// Leaves the items in dsp for MainFrameBg to take.
		collect = false;
		new MainFrameBg(null, dsp, new MouseDevice());
		SharePublicTable.m.edge.Top.setValue(7);
		SharePublicTable.m.doSave.activate();
		sleep(500);
		String anIni = new String(Files.readAllBytes(Paths.get("MA9_0.INI")));
		assertTrue(anIni.contains("Edge_State_Top=7\r\n"));
		assertTrue(anIni.contains("Calib_Ref_TR_SA=0.8\r\n"));

		// Each pattern ends at \r, so only values of exactly 0.2 or 0.8 become 0.3 or 0.7.
		write("MA9_0.INI", anIni.replace("Edge_State_Top=7", "Edge_State_Top=3")
				.replace("_SA=0.2\r", "_SA=0.3\r").replace("_SB=0.2\r", "_SB=0.3\r")
				.replace("_SA=0.8\r", "_SA=0.7\r").replace("_SB=0.8\r", "_SB=0.7\r"));
		SharePublicTable.m.doLoad.activate();
		feed(frame(-1, -1), 250);
		assertEquals(3, SharePublicTable.m.edge.Top.getValue());
		// For A = 10/31 ≈ 0.323 the loaded references give 0.1 + 0.023 / 0.4 × 0.8 ≈ 0.145 of the
		// screen width.
		feed(frame(10, 20), 100);
		// AB (10/31, 20/31) mapped by the loaded references (0.3..0.7 onto 0.1..0.9)
		Point aMapped = screen(0.1f + (10 / 31f - 0.3f) / 0.4f * 0.8f, 0.1f + (20 / 31f - 0.3f) / 0.4f * 0.8f);
		Point aPointer = MouseInfo.getPointerInfo().getLocation();
		// 10 pixels of slack on each axis.
		assertEquals(aMapped.getX(), aPointer.getX(), 10);
		assertEquals(aMapped.getY(), aPointer.getY(), 10);
	}
}
