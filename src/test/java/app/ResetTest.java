/*
 * Checks that Driver/DoReset clears the pipeline's history: a touch held across the reset is, 250
 * frames later, no longer reported as pressed, so every later item has State0 0 rather than 2.
 */
package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import mouse.MouseItem;

import org.junit.Test;

import parser.SharePublicTable;

/** Driver/DoReset restarts the pipeline's history. */
public class ResetTest {

	@Test
	public void resetClearsTheHistorySoAHeldTouchIsNoLongerSeen() throws Exception {
		startWarm(CALIBRATED);
		feed(frame(10, 20), 100);
		assertEquals(2, last().State0);
		SharePublicTable.m.doDriverReset.activate();
		feed(frame(10, 20), 250);
		items.clear();
		feed(frame(10, 20), 300);
		assertFalse(items.isEmpty());
		for (MouseItem anItem : items)
			assertEquals(0, anItem.State0);
	}
}
