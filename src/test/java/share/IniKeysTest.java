/*
 * Checks that ShareManager.Read writes INI keys into the shared table: ints, floats, booleans
 * whose case is ignored, and indexed list elements, with comment lines skipped. Values are set
 * before the file is written, so the assertions show that the read overwrites them.
 */
package share;

import static org.junit.Assert.*;

import org.junit.Test;

import parser.SharePublicTable;

/** The INI key parsing the start and Store/DoLoad rest on. */
public class IniKeysTest {

	@Test
	public void keysParseIntsFloatsBooleansAndLists() throws Exception {
		ShareManager aManager = ShareFactory.GetShareManager("MA9", 0, SharePublicTable.commands, true);
		SharePublicTable.m.reqcommState.MuxSize.setValue(64);
		SharePublicTable.m.outputState.Enable.setValue(true);
		// The file gives this key "yes!", which is not true, so the read is expected to turn this
		// true into false.
		SharePublicTable.m.pointer.Enable[3].setValue(true);
		app.TestDriver.write("keys.ini", "# comment\r\nDelay=7\r\nJitter_Delay=false\r\nComms_ReqState_MuxSize=\r\n"
				+ "Output_Tune_DampRange=2.5\r\nSense_State_Advanced=TRUE\r\nOutput_State_Enable=false\r\n"
				+ "Output_Pointer_Enable3=yes!\r\nComms_Choice_Baud3=9600\r\nComms_Choice_Sample2=\r\n");
		aManager.Read("keys.ini");
		assertEquals(7, SharePublicTable.m.driverConfig.delay.getValue());
		assertEquals("false as an int", 0, SharePublicTable.m.jitterdata.JitterDelay.getValue());
		assertEquals("empty int", 0, SharePublicTable.m.reqcommState.MuxSize.getValue());
		assertEquals(2.5f, SharePublicTable.m.damp.dampRange.getValue(), 0);
		assertTrue(SharePublicTable.m.senseState.Advanced.getValue());
		assertFalse(SharePublicTable.m.outputState.Enable.getValue());
		assertFalse("not true", SharePublicTable.m.pointer.Enable[3].getValue());
		assertEquals(9600, SharePublicTable.m.comsChoice.Baud[3]);
		assertEquals("empty list element", 0, SharePublicTable.m.comsChoice.Sample[2]);
		// Sample[3] does not appear in the file, so it is expected to keep the 4 it already holds.
		assertEquals("untouched", 4, SharePublicTable.m.comsChoice.Sample[3]);
	}
}
