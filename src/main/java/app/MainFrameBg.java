/*
 * Polls the device pipeline on a thread that the constructor starts after storing the USB device,
 * signal processor and mouse device. Each pass sleeps MainFramBGThreadTimeout milliseconds, calls
 * PollFast, and calls PollSlow when the wall-clock second has changed. PollFast handles save and
 * stop events and moves data from the USB queue through the signal processor to the mouse device.
 * PollSlow matches the port type and USB settings to the processor's requests.
 */
package app;

import dsp.DspImpl;

import mouse.MouseDevice;
import mouse.MouseItem;

import parser.SharePublicTable;

import queues.QueueItem;

import usb.UsbDevice;

public class MainFrameBg implements Runnable, Defines
{
  
	//sets the request for USB communication
    int itsReqPortType = PT_USB1 ;
    //USB class
    UsbDevice itsUsbDevice ;
    //Data Signal processing
    DspImpl itsDsp ;
    //mouse class
    MouseDevice itsMouseDevice ;
    //run mode for the driver
	private boolean running;
	//last request for USB communication
    private int lastReqPortType = -1;
    //last listening port
    private int lastPort ;
    //driver background thread timeout period
    public static int MainFramBGThreadTimeout=10;
    
    //usb queue
    QueueItem usbPop;
    
    //mouse queue
    MouseItem aMouseItem;


	@Override
	public void run() {
   	    long aTick;
  	    // Ticks are whole seconds: passes at 12,345,990 ms and 12,346,001 ms give ticks 12345 and
  	    // 12346, so PollSlow runs once between them.
  	    long anOldTick = aTick = GetSysSeconds();
  	        
		running = true;

        while ( running )
        {

  			try {
				Thread.sleep(MainFramBGThreadTimeout);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
      	  	try
    	  	{
                PollFast();

                aTick = GetSysSeconds();

                if( anOldTick != aTick )
                {
                    anOldTick = aTick;
                    PollSlow();
                }
            }
     		catch( Exception t )
        	{
      		    t.printStackTrace() ;
            }          
        }
    		
	}

	
	//------------------------------------------------------------------------
  MainFrameBg(UsbDevice theUsbDevice, DspImpl theDsp, MouseDevice theMouseDevice) {


	itsUsbDevice =  theUsbDevice;
    itsDsp = theDsp ;
    itsMouseDevice = theMouseDevice ;
    itsReqPortType = PT_USB1 ;
    (new Thread(this)).start();

}
  
  //------------------------------------------------------------------
long GetSysSeconds( )
{
	return System.currentTimeMillis()/1000;
}
  
//------------------------------------------------------------------
void PollSlow( )
{
	MainFramBGThreadTimeout=10;

  	itsReqPortType = itsDsp.GetReqPortType();


        // On a change, the shared status is published as closed and invalid and saved, and the
        // scan fields are cleared and saved again. Only then is the old port closed and the new
        // one requested.
        if( itsReqPortType != lastReqPortType )
        {
            SharePublicTable.m.comsStatus.portOpen.setValue(false);
            SharePublicTable.m.comsStatus.Valid.setValue(0);
            SharePublicTable.m.comsStatus.save();
            
            SharePublicTable.m.comsStatus.ScanLength = 0;
            SharePublicTable.m.comsStatus.ScanRate = 0;
            SharePublicTable.m.comsStatus.message = "" ;
            SharePublicTable.m.comsStatus.save();

            switch( lastReqPortType )
            {
               case PT_NONE:
                    break;
               case PT_SERIAL:
                    break;
               case PT_USB1:
                    if( itsUsbDevice != null ) itsUsbDevice.SetReqOpen( false );
                    break;
            }

            lastReqPortType = itsReqPortType;

            switch( itsReqPortType )
            {
               case PT_NONE:
                    break;
               // a serial request also opens the USB device
               case PT_SERIAL:
               case PT_USB1:
                    if( itsUsbDevice != null )
                    {
                           itsUsbDevice.SetReqOpen( true );
                    }
                    break;

            }

        }

        // If the processor's samples, scan length or open request differ from the USB device's,
        // the device is closed and given the new sizes. It is then reopened only if the processor
        // asks for it.
        switch( itsReqPortType )
        {
           case PT_NONE:
                break;

           case PT_SERIAL:
        	   break;
           case PT_USB1:
              if( itsUsbDevice != null )
              {
                     
            	   int aReqSamples    = itsDsp.GetReqSamples();
                     int aReqScanLength = itsDsp.GetReqScanLength();
                     boolean aReqOpen   = itsDsp.GetReqOpen();
                     
                     int aUsbSamples    = itsUsbDevice.GetReqSamples();
                     int aUsbScanLength = itsUsbDevice.GetReqScanLength();
                     boolean aUsbReqOpen   = itsUsbDevice.GetReqOpen();

                     if( aReqSamples != aUsbSamples || aReqScanLength != aUsbScanLength 
                    		 || aReqOpen != aUsbReqOpen   )
                     {
                    	 itsUsbDevice.SetReqOpen(false);
                    	 itsUsbDevice.SetReqSamples(aReqSamples);
                         itsUsbDevice.SetReqScanLength(aReqScanLength);
                         itsUsbDevice.SetReqOpen(aReqOpen);
                     }

            }
            break;

        }

}

//------------------------------------------------------------------
void PollFast( )
{
	if(SharePublicTable.m.doSave.EventReceive())
    {
	   //write the configuration to the ini file
		System.out.println("Saving Config");
		itsDsp.itsDspProcess.itsShareManager.Write(itsDsp.itsDspProcess.itsShareManager.GetBaseNameIni());
    }
	
	if(SharePublicTable.m.doDriverStop.EventReceive())
    {
	   //reset the communication status and stop the driver
		SharePublicTable.m.comsStatus.ScanRate = 0;
		SharePublicTable.m.comsStatus.ScanLength = 0;
		SharePublicTable.m.comsStatus.portOpen.setValue(false);
		SharePublicTable.m.comsStatus.Valid.setValue(0);
		SharePublicTable.m.comsStatus.save();
		
		// Exiting runs the shutdown hook registered by MainFrame, which releases the lock file and
		// closes the log.
		System.exit(1);
    }

    // Tracked apart from lastReqPortType, so this reset of the open request and validity happens
    // on the fast path.
    if (lastPort !=  itsReqPortType)
    {
    	lastPort = itsReqPortType ;
    	
    	SharePublicTable.m.reqcommState.Open.setValue(false);
        SharePublicTable.m.reqcommState.save();
    	
        SharePublicTable.m.comsStatus.Valid.setValue(0);
        SharePublicTable.m.comsStatus.save();
    	
    }

    
    if( itsReqPortType != PT_NONE )
    {
        switch( itsReqPortType )
        {
           case PT_NONE:
                break;
           case PT_SERIAL:
                break;
           case PT_USB1:
            	
              if( itsUsbDevice != null )
              {
                // Drains the whole USB queue, forwarding mouse output after each item so it does
                // not wait for the queue to empty.
                while( (  usbPop = itsUsbDevice.Pop() ) != null)
                {
                	itsDsp.Push(usbPop.ScanLength, usbPop.DataSize, usbPop.Buffer);
                	
                    MouseOutput();
                }
                        
              }
              break;

        }

    }


    // Runs even when no port is requested, so anything the signal processor still holds reaches
    // the mouse device.
    MouseOutput();
    
}

void MouseOutput( )
{
	while((aMouseItem = itsDsp.Pop()) != null)
    {
        itsMouseDevice.Push( aMouseItem );
    }
    
}

 
    public void Delete( )
{
           stop() ;
}
    
   private void stop() {
        int result = 0/0;
   }    
   
}
