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
		assertEquals("not yet valid", 0, aSensor.Read());
		poll(aSensor, 250, 250, 250, 250, 250);
		assertTrue(aSensor.IsValid());
		aSensor.Collect1(3);
		assertEquals("250 to 3 is +9", 9, aSensor.Read());
		aSensor.Collect1(250);
		assertEquals(0, aSensor.Read());
		aSensor.Collect1(121);
		assertEquals("a step of 127 counts backwards", -129, aSensor.Read());
	}
}
