/*
 * Starts the driver: main builds the frame for sensor 0, and the constructor sends standard output
 * and error to driver.log and locks a lock file so that a second copy exits. It then creates the
 * share manager, marks the driver stoppable, loads the Windows touch library on Windows 6.1 or
 * later, and has every command populate and then save its data. Its own thread then builds the
 * signal processing, USB and mouse objects and a MainFrameBg poller, and logs heap use every ten
 * seconds.
 */
package app;

import CheckOs.CheckOsVersion;

import dsp.DspFactory;
import dsp.DspImpl;

import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.swing.JFrame;

import mouse.MouseDevice;

import parser.Command;
import parser.Parser;
import parser.SharePublicTable;

import share.ShareFactory;
import share.ShareManager;

import usb.UsbDevice;

import winApi.WinTouchAPI;

public class MainFrame extends JFrame implements Defines, Runnable
{

private static final long serialVersionUID = 461022005798738246L;
    	
	//Instance of the mainframe
	private static MainFrame instance ;
	//Data Signal Processing
	private DspImpl itsDsp ;
	//USB class to communicate with the USB device
	private  UsbDevice itsUsbDevice ;
	//Class to communicate mouse events
	private  MouseDevice itsMouseDevice ;
	
	public CheckOsVersion ChkOs ;

	// Main Frame
	public  final int ID_SLOW_TIMER = 1;
	
	private MainFrameBg itsBg = null;
	
	ShareManager aShareManager;
	

	
	/**
	 * Frame constructor - gets initiated from the main method
	 */
	MainFrame(int theSensorNumber)
	{
        // Output is redirected first, so the lock check and every later message land in driver.log
        // instead of the console.
        setlogFile();
        // May end the process with status 1 before the share manager, touch library or threads are
        // set up.
        checkOnlyOne();     

		String dir = System.getProperty("user.dir");

		System.out.println("DIRECTORY: " + dir);
		
	    instance = this;

		String ver = SharePublicTable.versionnumber;

	    setTitle("wma9 Driver V:" + ver);
	    
		System.out.println("\n\n\n\n\n\n\n\n\n\n\n\n"+"Starting Driver Version : " + ver +"\n\n");
		
	    setLayout(null);
	    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		ChkOs = new CheckOsVersion() ;

		//created based on the sensor number argument
        aShareManager = ShareFactory.GetShareManager("MA9", theSensorNumber, SharePublicTable.commands, true);   
        
        SharePublicTable.m.driverConfig.canBeStarted.setValue(false);
        SharePublicTable.m.driverConfig.canBeStopped.setValue(true);
        
        SharePublicTable.m.driverConfig.save();
	    
	    //Initialize win7 touch driver
	    if(ChkOs.IsOsWin7Abv())
	    {
	    	WinTouchAPI api = new WinTouchAPI();
	    	if(api.M_Loaded == 1)
	    	{
	    		System.out.println("DLL LOADED.");
	    		
	    		if(api.DetectHID() == false)
	    		{
	    			System.out.println("Initialize win7 Driver");	    			
	    		}
	    	}
	    	else
	    	{
	    		System.out.println("DLL NOT LOADED.");	    		
	    	}
	    	
	   }
     
	  // Two separate passes: every command populates its initial data before any command is saved.
	  for (int i=0;i<SharePublicTable.commands.size();i++)
	  {
  	      Command c = SharePublicTable.commands.get(i);
  	      c.callback.populateInitialData();
	  }
      
	  for (int i=0;i<SharePublicTable.commands.size();i++)
	  {
  	      Command c = SharePublicTable.commands.get(i);
  	      c.callback.save();
	  }
	    
	  //run the driver under a separate thread
	  (new Thread(this)).start();
	}

	//allow only one running instance of the driver
	private void checkOnlyOne() {
		// tryLock returns null when another process holds the lock, and the process then exits
		// with status 1. On success the lock stays in the static fields until the shutdown hook
		// releases it.
		try
		{
			 f = new File(ourFile);
			 //Delete if already exists
			 if(f.exists()){
				 f.delete();
			 }
		     channel = new RandomAccessFile(f, "rw").getChannel();
		 
		     lock = channel.tryLock();
		     if (lock == null)
		     {
		         // Already running
		    	 channel.close();
		         System.exit(1);
		     }
		     // Destroy the lock upon application exit
		     ShutdownHook shutdownHook = new ShutdownHook();
		     // The hook is registered only after the lock is held, so an early exit above never
		     // runs unlockFile.
		     Runtime.getRuntime().addShutdownHook(shutdownHook);
		 }
		 catch (IOException e)
		 {
		     System.exit(1);
		     throw new RuntimeException("Could not start process.", e);
		 }
	}	
    	
	static   FileOutputStream fos; 
	static   BufferedOutputStream bos; 
	static   PrintStream ps ; 
	
	/**
	 * FileOutputStream truncates an existing driver.log on each start. The PrintStream has no
	 * auto-flush, so output sits in the buffer until it fills or the shutdown hook closes the
	 * stream.
	 */
	public void setlogFile(){
		String logfile = "./driver.log";
			try {
				fos = new FileOutputStream(logfile);
				bos = new BufferedOutputStream(fos);
				 ps = new PrintStream(bos);
				 System.setOut(ps);
				 System.setErr(ps);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
	}
	  Parser parser = new Parser();

	private static File f;	
	private static FileChannel channel;
	private static FileLock lock;

	private static String ourFile = "./RingOnRequest.lock";

	/**
	 * Does nothing when no lock was taken. Otherwise it releases the lock, closes its channel and
	 * deletes the file, printing any I/O error.
	 */
	public static void unlockFile(){
	     // release and delete file lock
		if(lock != null){
		     try {
		    	 lock.release();
			     channel.close();
			     f.delete();
		     }
		     catch (IOException e)
		        {
		            e.printStackTrace();
		        }	
		}
	 }
	
	static class ShutdownHook extends Thread 
	{
	   long  timer = System.currentTimeMillis();
	   @Override
	   public void run()
	   {
		  // The lock is released before the log streams close; closing ps flushes buffered log
		  // output to the file.
		  unlockFile();
	      if (ps != null) {
	          ps.close();
		      }
		  if (bos != null) {
		        try {
					bos.close();
			        if (fos != null) {
			            fos.close();
			         }
				} catch (IOException e) {
					e.printStackTrace();
				}
		      }
	      }
	   }
	 
	
    @Override
    protected void finalize() 
    {
    	itsBg.Delete() ;
    }

    public static void main(String[] args)
   {	
    	new MainFrame(0); //Default
	}
    

    /**
	 * Gets the Main frame instance
	 * @return the main frame instance
	 */
    public static  MainFrame getInstance()
    {
        return instance;
    }

    	/**
    	 * Creates the signal processing, USB and mouse objects and starts the background thread
    	 */
    	public void startit()
    	{

    	  itsDsp = null;
    	  itsUsbDevice = null;
    	  itsMouseDevice =null;
    	  itsBg = null;

    	  System.gc();
    	  itsDsp = DspFactory.Create( aShareManager );
	      
    	  setIconImage(Toolkit.getDefaultToolkit().getImage("./icon.png"));
	      itsUsbDevice = new UsbDevice();
    	  itsMouseDevice = new MouseDevice();
    	  itsBg = new MainFrameBg (itsUsbDevice, itsDsp, itsMouseDevice) ;  

    	  itsDsp.itsDspProcess.itsCalibrate.Calibrate();

    	}      


	@Override
	public void run() {
	
        startit();

        while(true)
        {
        	Runtime rt = Runtime.getRuntime();
        	// Used heap is total minus free memory. For example, 12,000,000 bytes used exceeds the
        	// 10,000,000 threshold and triggers two collections 200 ms apart.
        	long mem0 = rt.totalMemory() - rt.freeMemory();
        	System.out.println("Mem usage:" + mem0);
        	if(mem0 > 10000000)
        	{
        		System.out.println("Max Mem usage:" + mem0);
        		System.out.println("Cleaning Memory");
        		System.gc();
    			try {
					Thread.sleep(200);
        		    System.gc();
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        	
			try {
				// The loop never ends; the process stops only through System.exit, for example
				// from a stop event handled in MainFrameBg.
				Thread.sleep(10*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            
        }
		
	}
	
}
