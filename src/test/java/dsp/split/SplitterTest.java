/*
 * Tests DspSplitter cutting one frame into two channels from the Split/State settings. Both
 * listeners add to one list, so each push leaves channel 0's part, then channel 1's; frame bytes
 * equal their index, so each part shows where it was cut and whether it was flipped.
 */
package dsp.split;

import static org.junit.Assert.*;

import dsp.listeners.ICharListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import parser.SharePublicTable;

import app.TestDriver;

/** The splitter's cut points and flips, from the Split/State settings. */
public class SplitterTest {

	List<byte[]> itsChannels = new ArrayList<byte[]>();
	DspSplitter itsSplitter;

	@Before
	public void splitter() throws Exception {
		itsSplitter = new DspSplitter(TestDriver.start(null).itsDspProcess);
		for (int i = 0; i < 2; i++)
			itsSplitter.AddListener(new ICharListener() {
				public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast) {
					// Copies just the pushed length, so later reuse of the buffer can't change the
					// record; a null buffer is kept as null.
					itsChannels.add(theBuffer == null ? null : Arrays.copyOf(theBuffer, theLength * theDataSize));
				}
			});
	}

	/** Splits the frame 0, 1, ..., theLength-1 and returns what the two channels got. */
	List<byte[]> split(int theLength, int theSplit0, int theSplit1, int theFlip0, int theFlip1, int theFlip2) {
		SharePublicTable.m.split.Split0.setValue(theSplit0);
		SharePublicTable.m.split.Split1.setValue(theSplit1);
		SharePublicTable.m.split.Flip0.setValue(theFlip0);
		SharePublicTable.m.split.Flip1.setValue(theFlip1);
		SharePublicTable.m.split.Flip2.setValue(theFlip2);
		byte[] aFrame = new byte[theLength];
		for (int i = 0; i < theLength; i++)
			aFrame[i] = (byte) i;
		itsChannels.clear();
		itsSplitter.Push(theLength, 1, aFrame, 0, true);
		// Keeps the last two entries, passing over the empty pushes that a new split sends first.
		return itsChannels.size() <= 2 ? itsChannels : itsChannels.subList(itsChannels.size() - 2, itsChannels.size());
	}

	static byte[] range(int theFrom, int theTo) {
		// Counts down when theTo is below theFrom: range(5, 0) is 5, 4, 3, 2, 1, 0.
		byte[] aBytes = new byte[Math.abs(theTo - theFrom) + 1];
		for (int i = 0; i < aBytes.length; i++)
			aBytes[i] = (byte) (theFrom + (theTo > theFrom ? i : -i));
		return aBytes;
	}

	@Test
	public void halvesByDefaultAndAtSplit0WhenEachSideKeepsSix() {
		List<byte[]> aHalves = split(21, 0, 0, 0, 0, 0);
		// 21 samples split 10 and 11 by default.
		assertArrayEquals(range(0, 9), aHalves.get(0));
		assertArrayEquals(range(10, 20), aHalves.get(1));
		assertArrayEquals(range(0, 7), split(21, 8, 0, 0, 0, 0).get(0));
		// Split0 3 would leave the first side only 3 samples, fewer than six, so the halves stay.
		assertArrayEquals("too short a side", range(0, 9), split(21, 3, 0, 0, 0, 0).get(0));
	}

	@Test
	public void threeSectionsGoFirstLastMiddleWithTheirFlips() {
		// Cuts at 6 and 16: 0..5 and 16..29 are flipped and joined for channel 0, and the middle
		// 6..15 goes to channel 1.
		List<byte[]> aChannels = split(30, 6, 10, 1, 0, 1);
		byte[] aFirst = new byte[20];
		System.arraycopy(range(5, 0), 0, aFirst, 0, 6);
		System.arraycopy(range(29, 16), 0, aFirst, 6, 14);
		assertArrayEquals(aFirst, aChannels.get(0));
		assertArrayEquals(range(6, 15), aChannels.get(1));
	}

	@Test
	public void aNewSplitResetsTheChannelsAndShortFramesAreDropped() {
		split(21, 0, 0, 0, 0, 0);
		split(30, 0, 0, 0, 0, 0);
		// The frame length changed, so both channels first get null, then the halves.
		assertEquals("two empty pushes, then the halves", 4, itsChannels.size());
		assertNull(itsChannels.get(0));
		assertNull(itsChannels.get(1));
		split(8, 0, 0, 0, 0, 0);
		// An 8-sample frame produces no push at all.
		assertTrue(itsChannels.isEmpty());
	}
}
