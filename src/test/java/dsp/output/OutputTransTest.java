/*
 * Tests each output mode of DspOutputTrans by pushing one touch through a fixed IOutput and
 * listing the states that reach this class's Push. JUnit builds a new instance per test, so
 * itsStates starts empty and itsRight false each time; only the last test calls touch twice and
 * clears between.
 */
package dsp.output;

import static org.junit.Assert.*;

import dsp.listeners.IPointerXYChannelListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The output modes of DspOutputTrans: which states a touch's press and release send. */
public class OutputTransTest implements IPointerXYChannelListener {

	List<Integer> itsStates = new ArrayList<Integer>();
	boolean itsRight;

	public void Push(PointerXY thePointer, int theChannel) {
		itsStates.add(thePointer.State);
		itsRight |= thePointer.RightButton;
	}

	/** Sends a touch (states 0 1 2 2 1 0, right button held) through mode theMode. */
	List<Integer> touch(final int theMode, int theChannel) {
		// A fixed IOutput: mode theMode, enabled, selection 0.
		DspOutputTrans aTrans = new DspOutputTrans(new IOutput() {
			public int GetMode() { return theMode; }
			public boolean GetEnable() { return true; }
			public int GetSelection() { return 0; }
			public int GetWin7() { return 0; }
		}, theChannel);
		aTrans.AddListener(this);
		for (int aState : new int[] { 0, 1, 2, 2, 1, 0 }) {
			PointerXY aFinger = new PointerXY();
			aFinger.State = aState;
			aFinger.RightButton = true;
			aTrans.Push(aFinger);
		}
		return itsStates;
	}

	static List<Integer> states(Integer... theStates) {
		List<Integer> aList = new ArrayList<Integer>();
		for (Integer aState : theStates)
			aList.add(aState);
		return aList;
	}

	@Test
	public void moveOnlyNeverPresses() {
		// Mode 1 turns each 2 into a move, 1.
		assertEquals(states(0, 1, 1, 1, 1, 0), touch(1, 1));
	}

	@Test
	public void clickOnPressClicksWhenThePressStarts() {
		// Eight states for six: the one 2 comes where the press begins.
		assertEquals(states(0, 1, 1, 2, 1, 1, 1, 0), touch(2, 1));
	}

	@Test
	public void clickOnReleaseClicksWhenThePressEnds() {
		// Here the 2 comes where the press ends.
		assertEquals(states(0, 1, 1, 1, 1, 2, 1, 0), touch(3, 1));
	}

	@Test
	public void selectMoveReleasePassesTheStatesAndDropsTheRightButton() {
		assertEquals(states(0, 1, 2, 2, 1, 0), touch(4, 1));
		// Every pushed pointer had RightButton set, so false here means mode 4 cleared it.
		assertFalse(itsRight);
	}

	@Test
	public void selectHoldReleaseHoldsThePressAndStepsDownOnRelease() {
		assertEquals(states(0, 1, 1, 2, 2, 1, 1, 0), touch(5, 1));
	}

	@Test
	public void modeSixKeepsTheRightButton() {
		assertEquals(states(0, 1, 2, 2, 1, 0), touch(6, 1));
		assertTrue(itsRight);
	}

	@Test
	public void anUnknownModeSendsNoTouchAndANegativeChannelPassesThrough() {
		assertEquals(states(0, 0, 0, 0, 0, 0), touch(0, 1));
		itsStates.clear();
		// Channel -1 gets the states unchanged even in mode 0.
		assertEquals(states(0, 1, 2, 2, 1, 0), touch(0, -1));
	}
}
