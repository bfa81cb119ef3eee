package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import java.io.File;

import mouse.MouseItem;

import org.junit.Test;

import parser.SharePublicTable;

/** Log/DoRecord writes the frames to MA9_0.LOG and Log/DoPlay feeds them back. */
public class RecordPlayTest {

	/** Feeds idle frames until Log/State reaches theMode. */
	static void until(int theMode) {
		// At most 80 idle frames, about 0.8 s, before the assert fails. Mode 1 is recording, 2
		// playing and 0 stopped, as these waits use them.
		for (int i = 0; i < 80 && SharePublicTable.m.logState.mode != theMode; i++)
			feed(frame(-1, -1), 10);
		assertEquals(theMode, SharePublicTable.m.logState.mode);
	}

	@Test
	public void playFeedsTheRecordedTouchBackThroughThePipeline() throws Exception {
		startWarm(CALIBRATED);
		new File("MA9_0.LOG").delete();
		SharePublicTable.m.doRecord.activate();
		until(1);
		feed(frame(10, 20), 100);
		feed(frame(-1, -1), 100);
		SharePublicTable.m.doStop.activate();
		until(0);
		// a frame is a 4-byte time, length, size, 64 samples, channel and last flag
		long aLength = new File("MA9_0.LOG").length();
		// 64 samples plus 17 header bytes make each frame 81 bytes. The 200 frames fed while
		// recording must all be there.
		assertEquals(0, aLength % 81);
		assertTrue(aLength >= 200 * 81);

		// Cleared so only output from playback on is checked.
		items.clear();
		SharePublicTable.m.doPlay.activate();
		until(2);
		until(0);
		MouseItem aPress = first(2);
		assertNotNull("the recorded touch", aPress);
		assertEquals(0.1f + (10 / 31f - 0.2f) / 0.6f * 0.8f, aPress.SX0, 0.01);
		assertEquals("released", 0, last().State0);
	}
}
