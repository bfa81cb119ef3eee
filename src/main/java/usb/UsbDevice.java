/*
 * Polls the native USB library on its own thread and feeds every packet it gets into an
 * InputQueue, which consumers drain through Pop. The constructor loads the library through JNIUsb,
 * sets defaults and starts the thread, so the loop is running as soon as the object exists. While
 * an open is requested, each pass reads the mux and sample settings from the shared table, asks
 * for data and pushes it. Otherwise each pass drains one packet. Passes are about 10 ms apart.
 */
package usb;

import app.Defines;

import parser.SharePublicTable;

import queues.InputQueue;
import queues.QueueItem;

public class UsbDevice implements Defines,Runnable {

	/**
	 * Bounds v to the range from min to max. For example, SetReqSamples(0) stores 1.
	 */
	double CLAMP(double v, double min, double max) {
		return (v < min ? min : (v > max ? max : v));
	}

	InputQueue itsInputQueue = new InputQueue(); // dual access
	/**
	 * Marked volatile so the polling thread sees changes made by other threads.
	 */
	private volatile boolean itsReqOpen;
	JNIUsb usb = null;
	private int itsReqSamples; // main access
	private double theReqSamples;
	private int itsReqScanLength;

	public UsbDevice() {
		System.out.println("Starting USB");

		usb = new JNIUsb();
		itsReqSamples = 4;
		itsReqScanLength = ChoiceCount * 4;
		new Thread(this).start();
	}

	public void SetReqSamples(int theReqSamples) {

		this.itsReqSamples = (int) CLAMP(theReqSamples, 1, SampleCount);

	}

	public int GetReqSamples() {
		return this.itsReqSamples;
	}

	public boolean GetReqOpen() {
		return this.itsReqOpen;
	}

	public void SetReqScanLength(int theReqScanLength) {
		// Values under 8 become 8, and values above ChoiceCount * SampleCount become that maximum.
		itsReqScanLength = (int) CLAMP(theReqScanLength, 8.0, ChoiceCount
				* SampleCount);
	}

	public int GetReqScanLength() {
		return this.itsReqScanLength;
	}

	public void SetReqOpen(boolean theOpen) {
		this.itsReqOpen = theOpen;
	}

	public boolean GetActOpen() {
		// Reports open whenever the handle is anything other than -1.
		boolean aDevOpen = (itsReadHandle != -1);
		return aDevOpen;
	}

	public void SendSoftReset() {
		itsInputQueue.SendSoftReset();
	}

	public QueueItem Pop() {
		return itsInputQueue.Pop();
	}

	private int itsReadHandle;
	private boolean running;

	@Override
	public void run() {
		running = true;
		while (running) {
			if (itsReqOpen == true) {
				int mux = SharePublicTable.m.reqcommState.MuxSize.getValue();
				int samples = SharePublicTable.m.reqcommState.SampleIndex.getValue();
				
				if (usb != null && JNIUsb.libLoaded) {
					if (usb.hasData( mux, samples)) {
						if (!SharePublicTable.m.comsStatus.portOpen.getValue()) {
							SharePublicTable.m.comsStatus.portOpen.setValue(true);
						}
						try {
							// InputQueue.Pop is a synchronized method and so locks on the same
							// object. Holding this lock keeps Pop from running during the read and
							// push, because Push(byte[]) is not synchronized itself.
							synchronized (itsInputQueue) {
								byte[] data = usb.getData();
								
								// A packet needs more than 2 bytes, that is, its data-size byte
								// plus at least two data bytes, before it is queued.
								if (data != null && data.length > 2) {
									
									itsInputQueue.Push(data);
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else {
				if (usb != null) {
					// With no open requested, waiting packets are read and dropped.
					usb.flush();
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
