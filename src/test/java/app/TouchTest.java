/*
 * Runs touches through one warm pipeline shared by the whole class, checking the mouse items and,
 * through MouseDevice, the real pointer. The method run before each test puts back mode 4,
 * selection 0 and output enabled, since tests change these settings.
 */
package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import java.awt.MouseInfo;

import mouse.MouseDevice;
import mouse.MouseItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import parser.SharePublicTable;

/** A touch in the sensor frames drives the pointer. */
public class TouchTest {

	@BeforeClass
	public static void warm() throws Exception {
		startWarm(CALIBRATED);
	}

	@Before
	public void clear() {
		SharePublicTable.m.outputState.Mode.setValue(4);
		SharePublicTable.m.outputState.Selection.setValue(0);
		SharePublicTable.m.outputState.Enable.setValue(true);
		items.clear();
	}

	@Test
	public void touchPressesThenReleasesAtTheCalibratedPositionAndMovesThePointer() {
		MouseDevice aMouse = new MouseDevice();
		feed(frame(10, 20), 100);
		feed(frame(-1, -1), 100);
		MouseItem aPress = first(2);
		assertNotNull("pressed", aPress);
		// AB (10/31, 20/31) mapped by the INI's references
		assertEquals(0.1f + (10 / 31f - 0.2f) / 0.6f * 0.8f, aPress.SX0, 0.01);
		// Worked: A = 10/31 ≈ 0.323 gives 0.1 + 0.123 / 0.6 × 0.8 ≈ 0.264, and B = 20/31 ≈ 0.645
		// gives about 0.694.
		assertEquals(0.1f + (20 / 31f - 0.2f) / 0.6f * 0.8f, aPress.SY0, 0.01);
		assertEquals("released", 0, last().State0);
		for (MouseItem anItem : items)
			aMouse.Push(anItem);
		// Compared with no tolerance: the pointer must sit on the exact pixel of the press
		// position.
		assertEquals(screen(aPress.SX0, aPress.SY0), MouseInfo.getPointerInfo().getLocation());

		SharePublicTable.m.outputState.Enable.setValue(false);
		items.clear();
		// With output disabled the pipeline still yields a press, but pushing it to the mouse must
		// not move the pointer.
		feed(frame(25, 5), 100);
		feed(frame(-1, -1), 100);
		assertNotNull(first(2));
		for (MouseItem anItem : items)
			aMouse.Push(anItem);
		assertEquals("not moved while disabled", screen(aPress.SX0, aPress.SY0), MouseInfo.getPointerInfo().getLocation());
	}

	@Test
	public void dualSelectionReleasesWhenTheFingerLifts() {
		SharePublicTable.m.outputState.Selection.setValue(2);
		feed(frame(10, 20), 100);
		feed(frame(-1, -1), 100);
		assertNotNull("pressed", first(2));
		assertEquals("released", 0, last().State0);
	}

	@Test
	public void stillTouchInModeSixGivesTheRightButton() {
		SharePublicTable.m.outputState.Mode.setValue(6);
		// About 5 s without moving, long enough for mode 6 to raise the right button.
		feed(frame(10, 20), 500);
		feed(frame(-1, -1), 50);
		boolean aRight = false;
		for (MouseItem anItem : items)
			aRight |= anItem.RightButton;
		assertTrue(aRight);
	}
}
