/*
 * Keeps a static pool of 100 QueueItems and hands them out in round-robin order, so the 101st
 * request returns the same object as the first. Each item's buffer is big enough for the largest
 * clamped scan at 2 bytes per sample.
 */
package queues;

import app.Defines;

public class QueueItem implements Defines {

	static QueueItem[] items = new QueueItem[100];
	static int itemp = 0;

	public static QueueItem getNewItem() {

		if (items[itemp] == null) {
			items[itemp] = new QueueItem();
		}
		QueueItem next = items[itemp];
		itemp++;
		itemp = itemp % 100;
		return next;
	}

	public byte[] Buffer = new byte[ChoiceCount * SampleCount * TwoBytes];
	public int ScanLength;
	public int DataSize;

	private QueueItem() {

	}
}
