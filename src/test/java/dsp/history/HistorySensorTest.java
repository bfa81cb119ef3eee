/*
 * Tests DspHistorySensor's reading of wrapping byte counters once three polls are held, and
 * DspHistory passing the largest sensor range on to its listener.
 */
package dsp.history;

import static org.junit.Assert.*;

import org.junit.Test;

/** One sensor's history: bytes are a wrapping counter, read against the learnt minimum. */
public class HistorySensorTest {

	static void poll(DspHistorySensor theSensor, int... theBytes) {
		for (int aByte : theBytes)
			theSensor.Collect1(aByte);
		theSensor.Update();
	}

	@Test
	public void byteStepsWrapAroundAndReadOnceThreePollsAreHeld() {
		DspHistorySensor aSensor = new DspHistorySensor();
		poll(aSensor, 250, 250, 250, 250, 250);
		poll(aSensor, 250, 250, 250, 250, 250);
		// Two polls are not enough; Read stays 0.
		assertEquals("not yet valid", 0, aSensor.Read());
		poll(aSensor, 250, 250, 250, 250, 250);
		assertTrue(aSensor.IsValid());
		aSensor.Collect1(3);
		// 250 to 3 wraps: 256 − 250 + 3 = 9.
		assertEquals("250 to 3 is +9", 9, aSensor.Read());
		aSensor.Collect1(250);
		assertEquals(0, aSensor.Read());
		aSensor.Collect1(121);
		// 250 to 121 is 127 steps forward, yet it reads backwards as 121 − 250 = −129.
		assertEquals("a step of 127 counts backwards", -129, aSensor.Read());
	}

	@Test
	public void theHistoryPassesOnTheLargestSensorRange() throws Exception {
		DspHistory aHistory = new DspHistory(app.TestDriver.start(null).itsDspProcess);
		final float[] aMax = { -1 };
		aHistory.AddListener(new dsp.listeners.IFloatMaxNoiseListener() {
			public void Push(int l, float[] b, int c, boolean la, float theMax, float theNoise) { aMax[0] = theMax; }
			public void AddListener(dsp.listeners.IFloatMaxNoiseListener theListener) {}
		});
		// Sensor 1 holds 100, 110 and 120 over three slow polls while sensor 0 stays at 100.
		for (int aValue : new int[] { 100, 110, 120 }) {
			for (int i = 0; i < 10; i++)
				aHistory.Push(2, 1, new byte[] { 100, (byte) aValue }, 0, true);
			aHistory.PollSlow();
		}
		aHistory.Push(2, 1, new byte[] { 100, 120 }, 0, true);
		// Sensor 1 spans 100..120, a range of 20, larger than sensor 0's range of 0.
		assertEquals(20, aMax[0], 0);
	}
}
