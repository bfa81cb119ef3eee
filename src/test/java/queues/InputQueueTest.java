package queues;

import static org.junit.Assert.*;

import org.junit.Test;

/** InputQueue's split of a USB packet: the first byte is the sample size, the rest the scan. */
public class InputQueueTest {

	@Test
	public void aPacketSplitsIntoSizeAndScanAndAnEmptyOneClearsTheQueue() {
		InputQueue aQueue = new InputQueue();
		aQueue.Push(new byte[] { 1, 10, 20, 30 });
		QueueItem anItem = aQueue.Pop();
		assertEquals(3, anItem.ScanLength);
		assertEquals(1, anItem.DataSize);
		assertEquals(30, anItem.Buffer[2]);
		assertNull(aQueue.Pop());

		aQueue.Push(new byte[300]);
		assertEquals("capped at the largest scan", 256, aQueue.Pop().ScanLength);
		// Four scan bytes with a size of 2 count as two samples.
		aQueue.Push(new byte[] { 2, 0, 10, 1, 20 });
		assertEquals("two-byte samples", 2, aQueue.Pop().ScanLength);
		aQueue.Push(new byte[] { 1, 5 });
		// A packet with no scan empties the queue and drops the one pushed before it.
		aQueue.Push(new byte[] { 1 });
		assertFalse(aQueue.available());
	}
}
