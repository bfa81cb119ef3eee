/*
 * Tests DspSnap, DspDamp and DspRightClick one at a time on a pipeline base built once with no
 * INI, with the test as each stage's listener. Push keeps a copy of every pointer, so later
 * changes to the stage's object don't alter what was recorded.
 */
package dsp.merge;

import static org.junit.Assert.*;

import dsp.DspProcess;
import dsp.listeners.IPointerABListener;
import dsp.output.PointerAB;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.TestDriver;

/** Snap, damp and right-click, the stages between a style's merge and its calibration. */
public class FingerChainTest extends IPointerABListener {

	static DspProcess itsBase;

	List<PointerAB> itsSent = new ArrayList<PointerAB>();

	@BeforeClass
	public static void pipeline() throws Exception {
		itsBase = TestDriver.start(null).itsDspProcess;
	}

	public void Push(PointerAB thePointer) {
		PointerAB aCopy = new PointerAB();
		aCopy.Copy(thePointer);
		itsSent.add(aCopy);
	}

	static PointerAB finger(int theState, float theSA, float theSB) {
		PointerAB aFinger = new PointerAB();
		aFinger.State = theState;
		aFinger.SA = theSA;
		aFinger.SB = theSB;
		return aFinger;
	}

	PointerAB last() {
		return itsSent.get(itsSent.size() - 1);
	}

	@Test
	public void aJumpWhilePressedIsSentAsAMoveBeforeThePress() {
		DspSnap aSnap = new DspSnap(itsBase);
		aSnap.AddListener(this);
		aSnap.Push(finger(2, 0.3f, 0.3f));
		aSnap.Push(finger(2, 0.35f, 0.3f));
		assertEquals("within the snap range", 2, itsSent.size());
		aSnap.Push(finger(2, 0.6f, 0.3f));
		// The jump from 0.35 to 0.6 gives three items: a move at the old position, a move to the
		// new one, then the press.
		assertEquals(5, itsSent.size());
		assertEquals(1, itsSent.get(2).State);
		assertEquals(0.35f, itsSent.get(2).SA, 0);
		assertEquals(1, itsSent.get(3).State);
		assertEquals(0.6f, itsSent.get(3).SA, 0);
		assertEquals(2, last().State);
	}

	@Test
	public void dampAveragesAStillFingerUntilItMovesOrLifts() {
		DspDamp aDamp = new DspDamp(itsBase);
		aDamp.AddListener(this);
		for (int i = 0; i < 50; i++) {
			// Set before each Push so every call sees a rate of 200.
			aDamp.itsRate = 200;
			aDamp.Push(finger(2, i % 2 == 0 ? 0.50f : 0.51f, 0.4f));
		}
		// The alternating 0.50 and 0.51 average to 0.505.
		assertEquals(0.505f, last().SA, 0.001);
		aDamp.itsRate = 200;
		aDamp.Push(finger(2, 0.60f, 0.4f));
		// 0.60 is about 0.095 from that average, beyond the damp range, so it passes unchanged.
		assertEquals("moved past the damp range", 0.60f, last().SA, 0);
		aDamp.itsRate = 200;
		aDamp.Push(finger(0, 0.605f, 0.4f));
		assertEquals("lifted", 0.605f, last().SA, 0);
	}

	@Test
	public void rightClickNeedsAStillTouchForAWholeWindowOnce() {
		DspRightClick aRightClick = new DspRightClick(itsBase);
		aRightClick.AddListener(this);
		int aClicks = 0;
		for (int i = 0; i < 400; i++) {
			aRightClick.itsRate = 200;
			// The position walks 0.5 to 0.698 in steps of 0.002 and starts again every 100 pushes,
			// so it is never still.
			aRightClick.Push(finger(2, 0.5f + (i % 100) * 0.002f, 0.5f));
			aClicks += last().RightButton ? 1 : 0;
		}
		assertEquals("moving beyond the range", 0, aClicks);
		for (int i = 0; i < 300; i++) {
			aRightClick.itsRate = 200;
			aRightClick.Push(finger(2, 0.5f, 0.5f));
			aClicks += last().RightButton ? 1 : 0;
		}
		// 300 still pushes give one right click in all, not one per window.
		assertEquals(1, aClicks);
	}
}
