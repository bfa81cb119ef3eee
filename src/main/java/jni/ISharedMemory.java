package jni;

import xlsreader.Language;

/**
 * Single shared-memory object that forwards writes to a Network peer; the public constructor also
 * registers itself as the instance.
 */
public class ISharedMemory
{

	private Language Lang = new Language();

	
    Network net=null;
    
	// Instance variable to access the singleton
    private static ISharedMemory instance;
    boolean isDirty=false;
    private volatile boolean initcomplete=false;

    private ISharedMemory() {
    }

    // Creates the shared memory as network server or client
    public ISharedMemory(boolean isServer)
    { 
    	Lang.LoadLanguage(); //Load language resource
    	// Publishing the instance before the network starts lets the server thread find it through
    	// getInstance() while it waits for init to complete.
    	instance = this;
        net = new Network();                    
           
        if (!isServer)
            createClient();
        else 
            createServer();        
    }

   

    /**
     * Start the network client
     */
    private void createClient()     {
    	net.createClient();
    }
    /**
     * Start the network server
     */
    private void createServer()     {
    	if( net != null)
    		net.openNetworkServer();
    }
    /**
     * Disconnect
     */
    private void closeServer() {
    	if( net != null)
    		net.closeNetworkServer();
    }
    
    /**
     * Send a block of data for the given offset
     * @param offset The offset of the block
     * @param data The data
     * @param length Number of bytes to send
     */
    private void setBlock(int offset,byte []data,int length)
    {
    	if( net != null)
    		net.sendBlock(offset,data,length);
    }
    
    
    // The 'getInstance' method of the singleton class returns the single instance available.
    public static ISharedMemory getInstance()
    {
        // Falls back to the private constructor, which creates no Network, so writes through that
        // instance are silently ignored by the null checks.
        if (instance == null)
            instance = new ISharedMemory();
        return instance;
    }
    
    
   


  
    
    public void writeBlock(int offset,byte []data)
    {
    	setBlock(offset,data,data.length);
    }
    /**
     * A shared 20-byte buffer; writeBlockSize sends only its first 4 bytes.
     */
    byte [] data =new byte[5*4];
    public void writeBlockSize(int totalSize)
    {
    	for(int i=0;i<data.length;i++) data[i]=(byte)i;
    	// Little-endian: totalSize 0x01020304 becomes bytes 04 03 02 01 at indices 0..3.
    	data[3]=(byte)((totalSize>>24) & 0xff);
    	data[2]=(byte)((totalSize>>16) & 0xff);
    	data[1]=(byte)((totalSize>> 8) & 0xff);
    	data[0]=(byte)(totalSize & 0xff);
    	// The size is written as a block at offset 0.
    	setBlock(0,data,4);
    }

    
    public boolean isInitComplete() {
    	return initcomplete;
    }
    
    /**
     * The server's receive thread stays in its startup wait loop until this is called.
     */
    public void setIsComplete() {
    	initcomplete=true;
    }
    
    
    public boolean isConnected()
    {
        return true;
    }

   
    
}
