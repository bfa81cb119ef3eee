package dsp.output;

import static org.junit.Assert.*;

import dsp.DspPeak;
import dsp.DspProcess;
import dsp.listeners.IMouseItemListener;

import java.util.ArrayList;
import java.util.List;

import mouse.MouseItem;

import org.junit.Test;

import parser.SharePublicTable;

import app.TestDriver;

/** Selection: DspOutputGroup numbers the enabled styles, DspOutputSelect passes the selected one. */
public class OutputSelectTest {

	static class Style implements DspOutputGroupItem {
		int itsChannel = -2;
		public void Configure(DspProcess theBase, IMouseItemListener theListener) {}
		public void SetInputChannel(int theChannel) { itsChannel = theChannel; }
		public int GetInputChannel() { return itsChannel; }
		public void Push(int l, float[] b, int c, boolean la, float m, float n, DspPeak p0, DspPeak p1, float t, float p) {}
		public void PollFast() {}
		public void PollMedium() {}
		public void PollSlow() {}
	}

	@Test
	public void enabledStylesAreNumberedAndOnlyTheSelectedOnePasses() throws Exception {
		DspProcess aBase = TestDriver.start(null).itsDspProcess;
		DspOutputGroup aGroup = new DspOutputGroup(aBase);
		Style[] aStyles = { new Style(), new Style(), new Style() };
		for (Style aStyle : aStyles)
			aGroup.AddItem(aStyle);
		SharePublicTable.m.pointer.Enable[1].setValue(false);
		aGroup.PollSlow();
		assertEquals(0, aStyles[0].itsChannel);
		assertEquals(-1, aStyles[1].itsChannel);
		assertEquals(1, aStyles[2].itsChannel);

		final List<Integer> aPassed = new ArrayList<Integer>();
		DspOutputSelect aSelect = new DspOutputSelect(aBase);
		aSelect.AddListener(new IMouseItemListener() {
			public void Push(MouseItem theItem) { aPassed.add(theItem.InputChannel); }
		});
		SharePublicTable.m.outputState.Selection.setValue(1);
		for (int aChannel = -1; aChannel < 3; aChannel++) {
			MouseItem anItem = new MouseItem();
			anItem.InputChannel = aChannel;
			aSelect.Push(anItem);
		}
		assertEquals(1, aPassed.size());
		assertEquals(1, (int) aPassed.get(0));
	}
}
