/*
 * Tests for the last steps before the pointer: jitter control, the calibrated zone that maps
 * touches onto the screen, and routing a channel with no device. Every setting is read from the
 * static SharePublicTable.m, so each test sets the values it depends on before it builds its
 * object. The zone test moves the real system pointer and reads it back through MouseInfo, so it
 * needs a screen.
 */
package mouse;

import static org.junit.Assert.*;

import dsp.JitterControl.Jitter_Control;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;

import org.junit.Test;

import parser.SharePublicTable;

/** The last rules before the pointer: jitter control and the exclusion zone. */
public class PointerRulesTest {

	/**
	 * Sets only the state and the position; every other MouseItem field keeps its default.
	 */
	static MouseItem item(int theState, float theSX, float theSY) {
		MouseItem anItem = new MouseItem();
		anItem.State0 = theState;
		anItem.SX0 = theSX;
		anItem.SY0 = theSY;
		return anItem;
	}

	@Test
	public void jitterHoldsTheFirstTouchUntilItMovesPastTheBoundary() {
		// With these settings, the assertions expect a move of 0.008 from the first touch to be
		// held and a move of 0.02 to be passed on.
		SharePublicTable.m.jitterdata.JitterBoundary.setValue(10);
		SharePublicTable.m.jitterdata.JitterDelay.setValue(15);
		Jitter_Control aJitter = new Jitter_Control();
		assertEquals(0.5f, aJitter.Jitter(item(1, 0.5f, 0.5f)).SX0, 0);
		assertEquals("held", 0.5f, aJitter.Jitter(item(1, 0.508f, 0.5f)).SX0, 0);
		assertEquals("moved", 0.52f, aJitter.Jitter(item(1, 0.52f, 0.5f)).SX0, 0);
		assertEquals("followed after a move", 0.525f, aJitter.Jitter(item(1, 0.525f, 0.5f)).SX0, 0);
		// State 0 ends the touch, so the next state-1 item is a new first touch, and a move of
		// 0.005 from it is held again.
		aJitter.Jitter(item(0, 0.525f, 0.5f));
		assertEquals(0.7f, aJitter.Jitter(item(1, 0.7f, 0.5f)).SX0, 0);
		assertEquals("a new touch is held again", 0.7f, aJitter.Jitter(item(1, 0.705f, 0.5f)).SX0, 0);
	}

	@Test
	public void theExclusionZoneIgnoresTouchesOutsideAndMapsTheRestIntoIt() {
		SharePublicTable.m.outputState.Enable.setValue(true);
		SharePublicTable.m.calibState.CalibrationStatus.setValue(2);
		SharePublicTable.m.calibState.left.setValue(0.2f);
		SharePublicTable.m.calibState.right.setValue(0.8f);
		SharePublicTable.m.calibState.top.setValue(0.2f);
		SharePublicTable.m.calibState.bottom.setValue(0.8f);
		MouseDevice1 aMouse = new MouseDevice1();
		// A press and release at 0.5 should place the pointer at zone(0.5): on a 1920-pixel width
		// that is 384 + 0.5 * 1152 = 960.
		aMouse.Push(item(1, 0.5f, 0.5f));
		aMouse.Push(item(0, 0.5f, 0.5f));
		java.awt.Dimension aSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point aCentre = new Point(zone(0.5f, aSize.width), zone(0.5f, aSize.height));
		assertEquals(aCentre, MouseInfo.getPointerInfo().getLocation());
		// 0.1 is left of the 0.2 bound, so the pointer is expected to stay at the centre.
		aMouse.Push(item(1, 0.1f, 0.5f));
		assertEquals("outside", aCentre, MouseInfo.getPointerInfo().getLocation());
		aMouse.Push(item(1, 0.25f, 0.5f));
		assertEquals(zone(0.25f, aSize.width), MouseInfo.getPointerInfo().getLocation().x);
		// A press inside the zone, dragged to 0.1 and then lifted, must still leave the current
		// item with state 0.
		aMouse.Push(item(2, 0.5f, 0.5f));
		aMouse.Push(item(2, 0.1f, 0.5f));
		aMouse.Push(item(0, 0.1f, 0.5f));
		assertEquals("a press dragged out is released", 0, aMouse.itsCurrent.State0);
	}

	@Test
	public void aChannelWithNoDeviceGoesToTheDummy() {
		MouseDevice aDevice = new MouseDevice();
		MouseItem anItem = item(2, 0.5f, 0.5f);
		// Per the test name, channel 2 has no device. After the null push, itsOutputChannel is
		// expected to be 0.
		anItem.OutputChannel = 2;
		aDevice.Push(anItem);
		aDevice.Push(null);
		assertEquals(0, aDevice.itsOutputChannel);
	}

	/** Where the zone 0.2..0.8 puts theS on a screen side of theSize pixels. */
	static int zone(float theS, int theSize) {
		// Each bound is truncated to whole pixels before the interpolation, and the result is
		// truncated again.
		int aLow = (int) (0.2f * theSize);
		return (int) (aLow + theS * ((int) (0.8f * theSize) - aLow));
	}
}
