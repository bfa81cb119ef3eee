/*
 * Checks DspOutputGroup numbering the enabled styles on PollSlow, and DspOutputSelect passing only
 * items whose InputChannel equals the Output/State Selection.
 */
package dsp.output;

import static org.junit.Assert.*;

import dsp.DspProcess;
import dsp.listeners.IMouseItemListener;
import dsp.merge.DspMergeDual;
import dsp.merge.DspMergeSimple;
import dsp.merge.DspMergeSingle;

import java.util.ArrayList;
import java.util.List;

import mouse.MouseItem;

import org.junit.Test;

import parser.SharePublicTable;

import app.TestDriver;

/** Selection: DspOutputGroup numbers the enabled styles, DspOutputSelect passes the selected one. */
public class OutputSelectTest {

	@Test
	public void enabledStylesAreNumberedAndOnlyTheSelectedOnePasses() throws Exception {
		DspProcess aBase = TestDriver.start(null).itsDspProcess;
		DspOutputGroup aGroup = new DspOutputGroup(aBase);
		DspOutputGroupItem[] aStyles = { new DspMergeSimple(), new DspMergeSingle(), new DspMergeDual() };
		for (DspOutputGroupItem aStyle : aStyles)
			aGroup.AddItem(aStyle);
		// Turns off the second style, DspMergeSingle.
		SharePublicTable.m.pointer.Enable[1].setValue(false);
		aGroup.PollSlow();
		assertEquals(0, aStyles[0].GetInputChannel());
		assertEquals(-1, aStyles[1].GetInputChannel());
		// Enabled styles are numbered in order, so the third becomes 1 and the disabled one gets
		// -1.
		assertEquals(1, aStyles[2].GetInputChannel());

		final List<Integer> aPassed = new ArrayList<Integer>();
		DspOutputSelect aSelect = new DspOutputSelect(aBase);
		aSelect.AddListener(new IMouseItemListener() {
			public void Push(MouseItem theItem) { aPassed.add(theItem.InputChannel); }
		});
		SharePublicTable.m.outputState.Selection.setValue(1);
		// Channels -1 to 2, so the unnumbered -1 and both neighbours of the selection are tried.
		for (int aChannel = -1; aChannel < 3; aChannel++) {
			MouseItem anItem = new MouseItem();
			anItem.InputChannel = aChannel;
			aSelect.Push(anItem);
		}
		assertEquals(1, aPassed.size());
		assertEquals(1, (int) aPassed.get(0));
	}
}
