/*
 * Checks ShareFactory's refusal of bad arguments and start's merge of the DEF, then the INI, into
 * MA9_0.INX.
 */
package app;

import static app.TestDriver.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import parser.SharePublicTable;

import share.ShareFactory;

/** At start the DEF, then the INI, are read and the merged values written to the INX. */
public class StartTest {

	@Test
	public void startReadsDefThenIniAndWritesTheMergedInx() throws Exception {
		// An empty name gets no manager.
		assertNull("no manager for a bad name", ShareFactory.GetShareManager("", 0, SharePublicTable.commands, true));
		// Instance number 10 is refused as well.
		assertNull("nor for a bad number", ShareFactory.GetShareManager("MA9", 10, SharePublicTable.commands, true));
		start("Edge_State_Left=9\r\nSense_State_PressThreshold=33\r\nOutput_State_Enable=true\r\n");
		String anInx = new String(Files.readAllBytes(Paths.get("MA9_0.INX")));
		// Jitter_Boundary is absent from the INI, so its value can only come from the DEF.
		assertTrue("from the DEF", anInx.contains("Jitter_Boundary=12\r\n"));
		assertTrue("the INI over the DEF", anInx.contains("Edge_State_Left=9\r\n"));
		assertTrue(anInx.contains("Sense_State_PressThreshold=33\r\n"));
		assertTrue(anInx.contains("Output_State_Enable=true\r\n"));
		// The INI value also reached the live record, not just the INX.
		assertEquals(33, SharePublicTable.m.senseState.pressThreshold.getValue());
	}
}
