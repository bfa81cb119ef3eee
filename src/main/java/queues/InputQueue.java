/*
 * A 100-slot ring buffer of sample scans. wp is where the next item is written and rp is where the
 * next item is read. The queue is empty when the two are equal, and it holds at most 99 items.
 * Both Push methods clamp the scan length to ChoiceCount * SampleCount and the data size to 1 or
 * 2. A scan length of zero resets both indices, which clears the queue. Slots keep their QueueItem
 * and are refilled in place.
 */
package queues;

import app.Defines;

import share.cpp;

public class InputQueue extends cpp implements Defines {

	public QueueItem[] itsQueue = new QueueItem[100];
	int rp = 0;
	int wp = 0;

	/**
	 * Returns null when empty. Otherwise it returns the item at rp and advances rp modulo 100. The
	 * returned item stays in its slot, so its contents change once the writer comes back around to
	 * that slot.
	 */
	synchronized public QueueItem Pop() {
		QueueItem ob = null;
		synchronized (itsQueue) {
			if (rp != wp) {
				ob = itsQueue[rp];
				rp++;
				rp %= 100;
			}
		}
		return ob;
	}

	public void SendSoftReset() {
		// A null buffer forces the scan length to 0, which clears the queue.
		Push(0, 0, null);
	}

	synchronized public boolean Push(int theScanLength, int theDataSize,
			byte[] theBuffer) {
		if (theBuffer == null)
			theScanLength = 0;
		if (theScanLength < 0)
			theScanLength = 0;
		if (theScanLength > ChoiceCount * SampleCount)
			theScanLength = ChoiceCount * SampleCount;
		if (theDataSize < 1)
			theDataSize = 1;
		if (theDataSize > 2)
			theDataSize = 2;
		// Resetting both indices to the same value drops every queued item.
		if (theScanLength == 0) {
			rp = 0;
			wp = 0;
		}
		synchronized (itsQueue) {
			// A full queue drops the new item, so one slot always stays empty.
			if (theScanLength > 0 && (wp + 1) % 100 != rp) {
				if (itsQueue[wp] == null) {
					itsQueue[wp] = QueueItem.getNewItem();
				}

				// Copies ScanLength * DataSize bytes. For example, 32 samples of 2 bytes each copy
				// 64 bytes.
				memcpy(itsQueue[wp].Buffer, theBuffer, theScanLength
						* theDataSize);
				itsQueue[wp].ScanLength = theScanLength;
				itsQueue[wp].DataSize = theDataSize;
				wp++;
				wp %= 100;
			}
		}
		return true;
	}

	public boolean available() {
		if (rp != wp)
			return true;
		return false;
	}

	public boolean Push(byte[] theBuffer) {
		// Samples, not bytes: a sample takes two bytes when the first byte is 2 or more.
		int aScanLength = (theBuffer.length - 1) / (theBuffer[0] >= 2 ? 2 : 1);
		int aDataSize = theBuffer[0];
		if (aScanLength < 0)
			aScanLength = 0;
		if (aScanLength > ChoiceCount * SampleCount)
			aScanLength = ChoiceCount * SampleCount;
		if (aDataSize < 1)
			aDataSize = 1;
		if (aDataSize > 2)
			aDataSize = 2;
		if (aScanLength == 0) {
			rp = 0;
			wp = 0;
		}
		if (aScanLength > 0 && (wp + 1) % 100 != rp) {
			if (itsQueue[wp] == null) {
				itsQueue[wp] = QueueItem.getNewItem();
			}

			System.arraycopy(theBuffer, 1, itsQueue[wp].Buffer, 0,
					aScanLength * aDataSize);
			itsQueue[wp].ScanLength = aScanLength;
			itsQueue[wp].DataSize = aDataSize;
			wp++;
			wp %= 100;
		}
		return true;
	}

}
