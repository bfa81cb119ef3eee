/*
 * Plays the controller's side of the UDP link: a socket on port 11243 sends to the driver on
 * localhost port 11249, and every integer in a frame is 4 bytes little-endian, written by put and
 * read by get. The class joins once, sending a 0x02 frame after TestDriver.start and keeping each
 * 0x10 frame that arrives within 4 s in itsState, by record offset. Tests call present first, then
 * send driver frames back under the controller's id. fill and value use reflection to give a
 * record's public fields distinct values and to read them back.
 */
package jni;

import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import parser.Command;
import parser.DataManipulation;
import parser.SetValue;
import parser.SharePublicTable;

import app.TestDriver;

/**
 * The link to the controller, seen from the controller's port as the driver's
 * server sends and takes frames (marker 00 FF, command, sender id, length, then for 0x10 the
 * record's offset and the record).
 */
public class LinkTest {

	static DatagramSocket itsController;

	/** What the driver sent when the controller joined. */
	static Map<Integer, byte[]> itsState;

	@BeforeClass
	public static void join() throws Exception {
		TestDriver.start(null);
		itsController = new DatagramSocket(11243);
		// The 300 ms timeout lets receive loops check their deadline, and ends next with a
		// SocketTimeoutException if the record never comes.
		itsController.setSoTimeout(300);
		send(frame(0x02, new byte[0]));
		itsState = receive(4000);
	}

	@AfterClass
	public static void leave() {
		itsController.close();
	}

	/** A frame as the controller (id 1234) sends it. */
	static byte[] frame(int theCommand, byte[] theBody) {
		byte[] aFrame = new byte[11 + theBody.length];
		aFrame[1] = (byte) 0xff;
		aFrame[2] = (byte) theCommand;
		put(aFrame, 3, 1234);
		// The length counts the 11-byte header too, so an empty body gives 11.
		put(aFrame, 7, aFrame.length);
		System.arraycopy(theBody, 0, aFrame, 11, theBody.length);
		return aFrame;
	}

	static void put(byte[] theBytes, int thePos, int theValue) {
		// Lowest byte first: 1234 is 0x04D2, written D2 04 00 00.
		for (int i = 0; i < 4; i++)
			theBytes[thePos + i] = (byte) (theValue >> (8 * i));
	}

	static int get(byte[] theBytes, int thePos) {
		int aValue = 0;
		// The mask keeps bytes of 0x80 and up from turning negative before the shift.
		for (int i = 0; i < 4; i++)
			aValue |= (theBytes[thePos + i] & 0xff) << (8 * i);
		return aValue;
	}

	static void send(byte[] theFrame) throws Exception {
		itsController.send(new DatagramPacket(theFrame, theFrame.length, InetAddress.getByName("localhost"), 11249));
	}

	/** The 0x10 frames received within theMillis, the last one for each record offset. */
	static Map<Integer, byte[]> receive(long theMillis) throws Exception {
		Map<Integer, byte[]> aFrames = new HashMap<Integer, byte[]>();
		long anEnd = System.currentTimeMillis() + theMillis;
		byte[] aBuffer = new byte[30000];
		while (System.currentTimeMillis() < anEnd) {
			DatagramPacket aPacket = new DatagramPacket(aBuffer, aBuffer.length);
			try {
				itsController.receive(aPacket);
			} catch (SocketTimeoutException e) {
				// A timeout just retries until the deadline.
				continue;
			}
			byte[] aFrame = Arrays.copyOf(aPacket.getData(), aPacket.getLength());
			assertEquals("marker", 0xff, aFrame[1] & 0xff);
			assertEquals("length", aFrame.length, get(aFrame, 7));
			// A later frame for the same offset replaces the earlier one.
			if (aFrame[2] == 0x10)
				aFrames.put(get(aFrame, 11), aFrame);
		}
		return aFrames;
	}

	/** The next 0x10 frame for the record at theOffset. */
	static byte[] next(int theOffset) throws Exception {
		byte[] aBuffer = new byte[30000];
		while (true) {
			DatagramPacket aPacket = new DatagramPacket(aBuffer, aBuffer.length);
			itsController.receive(aPacket);
			// Checks the command and offset in the buffer before copying the packet out.
			if (aBuffer[2] == 0x10 && get(aBuffer, 11) == theOffset)
				return Arrays.copyOf(aBuffer, aPacket.getLength());
		}
	}

	/** A frame the driver sent, turned into one the controller sends. */
	static byte[] fromController(byte[] theFrame) {
		byte[] aFrame = theFrame.clone();
		put(aFrame, 3, 1234);
		return aFrame;
	}

	/** Keeps the controller present to the driver, as its Client/client record does. */
	static void present() throws Exception {
		// Resends the stored Client/client record as the controller's own.
		send(fromController(itsState.get(SharePublicTable.m.clientHere.blockOffset)));
	}

	@Test
	public void joiningGetsEveryRecordThenTheHeartbeat() throws Exception {
		for (int i = 0; i < SharePublicTable.commands.size(); i++)
			assertTrue(SharePublicTable.commands.get(i).name, itsState.containsKey(SharePublicTable.commands.get(i).offset));
		present();
		// The heartbeat record must arrive within 2.5 s of that record.
		assertTrue("heartbeat", receive(2500).containsKey(SharePublicTable.m.heartBeat.blockOffset));
	}

	@Test
	public void recordsAndEventsFromTheControllerReachTheirRecords() throws Exception {
		present();
		SharePublicTable.m.outputState.saveit();
		byte[] aState = fromController(next(SharePublicTable.m.outputState.blockOffset));
		// 11 frame header, 4 offset, 76 record header, 4 record length, then Mode
		put(aState, 95, 5);
		SharePublicTable.m.calibrateStartPlus.saveit();
		byte[] anEvent = fromController(next(SharePublicTable.m.calibrateStartPlus.blockOffset));
		// the record header's valid flag and change counter
		put(anEvent, 79, 1);
		// Setting the valid flag and raising the counter by one is what this test expects the
		// driver to take as a new event.
		put(anEvent, 83, get(anEvent, 83) + 1);
		send(aState);
		send(anEvent);
		// Leaves the driver 300 ms to apply both frames.
		Thread.sleep(300);
		assertEquals(5, SharePublicTable.m.outputState.Mode.getValue());
		assertTrue(SharePublicTable.m.calibrateStartPlus.EventReceive());
	}

	@Test
	public void everyRecordReadsBackWhatItSaves() throws Exception {
		present();
		for (int i = 0; i < SharePublicTable.commands.size(); i++) {
			Command aCommand = SharePublicTable.commands.get(i);
			// Records whose callback is a SetValue are skipped; the rest are DataManipulation
			// records.
			if (aCommand.callback instanceof SetValue)
				continue;
			DataManipulation aRecord = (DataManipulation) aCommand.callback;
			List<Object> aValues = fill(aRecord, 3);
			aRecord.saveit();
			byte[] aSaved = next(aCommand.offset);
			fill(aRecord, 0);
			send(fromController(aSaved));
			Thread.sleep(50);
			// Worked: fill from 3 gives an int, an int and a float 3, 4 and 5.25; saveit sends
			// them, zeroing clears them, and the frame sent back must restore the same list.
			assertEquals(aCommand.section + "/" + aCommand.name, aValues, fill(aRecord, -1));
		}
	}

	@Test
	public void theMonitorQueueSendsTheSlotItsCountNames() throws Exception {
		present();
		// With a count of 256 the slot sent is expected to be 0.
		SharePublicTable.m.monitorQueue.header.count = 256;
		SharePublicTable.m.monitorQueue.saveit();
		// 11 frame header, 4 offset, 76 record header, 4 record length, then the slot
		assertEquals(0, get(next(SharePublicTable.m.monitorQueue.blockOffset), 95));
	}

	@Test
	public void malformedFramesAreDropped() {
		// A Network made here and fed frames through processIncomming, with no socket.
		Network aNetwork = new Network();
		SharePublicTable.m.edge.Top.setValue(1);
		byte[] aRecord = new byte[76 + 20];
		// The value at byte 80, past the 76-byte header and a 4-byte length, is 9, which the good
		// frame must set as Edge Top.
		put(aRecord, 76 + 4, 9);
		byte[] aBody = new byte[4 + aRecord.length];
		put(aBody, 0, SharePublicTable.m.edge.blockOffset);
		System.arraycopy(aRecord, 0, aBody, 4, aRecord.length);
		// 96, aRecord's own length, goes into its first 4 bytes, which are then copied into the
		// body.
		put(aRecord, 0, 96);
		System.arraycopy(aRecord, 0, aBody, 4, 4);
		byte[] aGood = frame(0x10, aBody);

		byte[] aLong = aGood.clone();
		// The length field claims 50 bytes more than the frame has.
		put(aLong, 7, aGood.length + 50);
		aNetwork.processIncomming(aLong, aLong.length);
		// A 2-byte body is too short to hold the 4-byte offset.
		byte[] aNoOffset = frame(0x10, new byte[2]);
		aNetwork.processIncomming(aNoOffset, aNoOffset.length);
		assertEquals(1, SharePublicTable.m.edge.Top.getValue());
		aNetwork.processIncomming(aGood, aGood.length);
		assertEquals(9, SharePublicTable.m.edge.Top.getValue());
	}

	/**
	 * Gives every value field of the record a distinct value counted from theStart (0: zero; -1:
	 * leaves them as they are) and lists the values. CopyRight.About is not sent and
	 * MonitorQueue.lastsave is the queue's own cursor.
	 */
	static List<Object> fill(DataManipulation theRecord, int theStart) throws Exception {
		List<Object> aValues = new ArrayList<Object>();
		int[] aNext = { theStart };
		for (Field f : theRecord.getClass().getFields()) {
			// getFields lists inherited public fields too, so only non-static ones declared by the
			// record's own class are filled.
			if (f.getDeclaringClass() != theRecord.getClass() || Modifier.isStatic(f.getModifiers())
					|| f.getName().equals("About") || f.getName().equals("lastsave"))
				continue;
			Object aField = f.get(theRecord);
			if (f.getType().isArray()) {
				for (int i = 0; i < Array.getLength(aField); i++)
					Array.set(aField, i, value(Array.get(aField, i), f.getType().getComponentType(), aNext, aValues));
			} else {
				f.set(theRecord, value(aField, f.getType(), aNext, aValues));
			}
		}
		return aValues;
	}

	static Object value(Object theOld, Class<?> theType, int[] theNext, List<Object> theValues) throws Exception {
		// For theStart 0 or -1, k stays 0 and the counter does not move; otherwise k is the
		// counter, which then steps up.
		int k = theNext[0] <= 0 ? 0 : theNext[0]++;
		// A settable keeps its object: setValue takes the type getValue returns, and the value
		// listed is what getValue gives afterwards.
		if (theType.getName().startsWith("parser.settables.")) {
			Method aGet = theType.getMethod("getValue");
			if (theNext[0] >= 0)
				theType.getMethod("setValue", aGet.getReturnType()).invoke(theOld, typed(aGet.getReturnType(), k));
			theValues.add(aGet.invoke(theOld));
			return theOld;
		}
		// Types that typed does not cover are left as they are and not listed.
		if (typed(theType, k) == null)
			return theOld;
		// In read mode, -1, the old value is listed.
		Object aValue = theNext[0] >= 0 ? typed(theType, k) : theOld;
		theValues.add(aValue);
		return aValue;
	}

	static Object typed(Class<?> theType, int k) {
		if (theType == int.class)
			return k;
		// 3 gives 3.25, while 0 gives 0.0.
		if (theType == float.class)
			return k + 0.25f * Integer.signum(k);
		// Odd values are true: 3 true, 4 false.
		if (theType == boolean.class)
			return k % 2 == 1;
		// 0 gives the empty string, 3 gives "t3".
		if (theType == String.class)
			return k == 0 ? "" : "t" + k;
		return null;
	}
}
