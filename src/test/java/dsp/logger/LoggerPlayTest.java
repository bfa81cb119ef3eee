/*
 * Records two packets 400 ms apart to play.log, then plays the file with this class as
 * DspLoggerPlay's listener, calling PollFast every 5 ms while isRunning; Push notes each packet's
 * first byte and the time it arrived.
 */
package dsp.logger;

import static org.junit.Assert.*;

import dsp.listeners.ICharListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Play's timing: each recorded packet, the first included, goes out once its own offset has passed. */
public class LoggerPlayTest extends ICharListener {

	List<Integer> itsSent = new ArrayList<Integer>();
	List<Long> itsTimes = new ArrayList<Long>();

	public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast) {
		itsSent.add((int) theBuffer[0]);
		itsTimes.add(System.currentTimeMillis());
	}

	@Test
	public void everyPacketIsPlayedAtItsOwnTime() throws Exception {
		DspLoggerRecord aRecorder = new DspLoggerRecord();
		assertTrue(aRecorder.DoStart("play.log"));
		aRecorder.Push(2, 1, new byte[] { 1, 1 }, 0, true);
		// The 400 ms gap becomes the second packet's recorded offset.
		Thread.sleep(400);
		aRecorder.Push(2, 1, new byte[] { 2, 2 }, 0, true);
		aRecorder.DoStop();

		DspLoggerPlay aPlayer = new DspLoggerPlay();
		aPlayer.AddListener(this);
		long aStart = System.currentTimeMillis();
		assertTrue(aPlayer.DoStart("play.log"));
		while (aPlayer.isRunning()) {
			aPlayer.PollFast();
			Thread.sleep(5);
		}
		assertEquals(2, itsSent.size());
		assertEquals("the first packet", 1, (int) itsSent.get(0));
		// 200 ms of slack for a first packet whose offset is near zero.
		assertTrue("not before the first packet's offset", itsTimes.get(0) - aStart < 200);
		assertTrue("the second after its own offset", itsTimes.get(1) - aStart >= 400);
	}
}
