/*
 * Exchanges framed messages over UDP on localhost between one server socket and one client socket,
 * each on a fixed port. openNetworkServer or createClient must run first, because it sets id and
 * opens the socket that sendBlock and the receive thread use. The receive thread feeds every
 * datagram into processIncomming, which rebuilds frames in ProcessBuffer and hands block data to
 * SharePublicTable.gotData. The client asks for the full state at startup, and the server answers
 * that request with SendAll.
 */
package jni;

import general.ArList;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import parser.Command;
import parser.DataWriter;
import parser.SharePublicTable;

import xlsreader.XLSParser;

public class Network extends DataWriter implements Runnable
{
	private static final int THIS_IS_THE_SERVER=5555;
	private static final int THIS_IS_THE_CLIENT=1234;
	/**
	 * The server binds SERVERPORT and the client binds CLIENTPORT; each side sends to the other's
	 * port and puts its own id constant into every header.
	 */
	private static final int SERVERPORT=11249;
	private static final int CLIENTPORT=11243;
	boolean started=false;
	ArList<Socket> listeners=new ArList<Socket>();
	public static boolean isClient=false;
	DatagramSocket client;
	byte []ProcessBuffer=new byte[30000]; //big enough for block data
	private int writepos=0;
	
	DatagramSocket server;
	int id;
	/**
	 * Whether the server believes a client is listening; sendBlock clears it when clientHere
	 * reports no client, and the receive loop sets it again and resends everything.
	 */
	volatile boolean clientthere=false;
	
	public void closeNetworkServer()
	{

	}


	public void createClient()
	{

		id=THIS_IS_THE_CLIENT;

		try {
			
			if(client==null)
			{
				client = new DatagramSocket(CLIENTPORT);
				client.setTrafficClass(28);
			}
			isClient=true;
		    new Thread(this).start();
		} catch (SocketException e) {
			e.printStackTrace();
			// A failure to bind the fixed port is taken as another instance running, so the
			// process shows a message and exits.
			JOptionPane.showMessageDialog(null, XLSParser.getString("Sorry, The controller has already started, Only one instance can be run."));
			System.exit(1);
		}
	}
	// Header: marker 0x00 0xff, command, sender id, total length
	private int makeHeader(byte []buf,int cmd,int length)
	{
		buf[0]=(byte)0;
		buf[1]=(byte)0xff;
		buf[2]=(byte)cmd;
		writeInt(buf, 3,id);
		writeInt(buf, 7,length);
		// Fixed header size: 2 marker bytes, 1 command byte, then two 4-byte ints at offsets 3 and
		// 7, which readLong decodes on receipt.
		return 11;
	}

	public void openNetworkServer()
	{
		id=THIS_IS_THE_SERVER;

		isClient=false;

		started=true;
		try {
			
			server = new DatagramSocket(SERVERPORT);
			server.setTrafficClass(28);
		    new Thread(this).start(); 
			
		} catch (SocketException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, XLSParser.getString("Warning.The Driver Already Running"));
			System.exit(1);
		}
	}	
	public void sendBlock(int offset,byte[] data,int length)
	{
		try {
			// Frame is header plus a 4-byte offset plus the payload; for a 4-byte payload that is
			// 11+4+4 = 19 bytes, and the same total goes into the header's length field.
			byte[] buf = new byte[length+11+4];
			int pos=makeHeader(buf, 0x10, length+11+4);
		
			pos=writeInt(buf, pos, offset);
			System.arraycopy(data, 0, buf, pos, length);
			pos+=length;
			
			
			InetAddress address = InetAddress.getByName("localhost");

			if(id==THIS_IS_THE_SERVER)
			{
				// The server sends only while clientHere reports the client present; otherwise the
				// block is dropped and clientthere is cleared, so the next received packet
				// triggers SendAll.
				if(SharePublicTable.m.clientHere.isClientThere())
				{
					 DatagramPacket packet = new DatagramPacket(buf, pos, address, CLIENTPORT);
				     server.send(packet);
				 }
				 else clientthere=false;
				
			}
			else
			{
				
			     DatagramPacket packet = new DatagramPacket(buf, pos, address, SERVERPORT);
			     client.send(packet);
				
			}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void run()
	{
		boolean listening=true;

		byte[] buf = new byte[30000];
       
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        
        if(id==THIS_IS_THE_SERVER)
        {
            // The server reads no packet until ISharedMemory reports initialization complete,
            // polling every 10 ms.
            while (!(ISharedMemory.getInstance().isInitComplete())) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }  else //Client Mode Request the whole state
        {
			try {
				System.out.println("Requesting all from Server");
				byte []tbuf=new byte[11];
				makeHeader(tbuf, 0x02, 11);
				
				InetAddress address = InetAddress.getByName("localhost");
				 DatagramPacket packet2 = new DatagramPacket(tbuf, tbuf.length, address, SERVERPORT);
			     client.send(packet2);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }//if(id==THIS_IS_THE_SERVER)

		while(listening)
		{
			try {
				if(isClient)
					client.receive(packet);
				else
				{
					server.receive(packet);
					SharePublicTable.m.clientHere.lastreceived=System.currentTimeMillis();
					
					if(!clientthere)
					{
						clientthere=true;
						System.out.println("Sending All");
						SendAll();
					}
				}
				byte[] data = packet.getData();
				int len=packet.getLength();
				processIncomming(data,len);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void processIncomming(byte []bs,int len)
	{

		if(len==0) return;
		if(len<0 || len>ProcessBuffer.length || len>bs.length) return;
		// When the new datagram would not fit after the pending bytes, those bytes are discarded
		// and the datagram is stored from the start.
		if(len>ProcessBuffer.length-writepos) writepos=0;

		System.arraycopy(bs, 0, ProcessBuffer, writepos, len);
		writepos+=len;

		while(writepos>=11) //minimum length
		{
			// Bytes before the next 0x00 0xff marker are skipped, and the compaction at the end of
			// the pass drops them.
			int readpos=0;
			
			while((readpos+11<=writepos) && ((ProcessBuffer[readpos]!=(byte)0) || (ProcessBuffer[readpos+1]!=(byte)0xff))) readpos++;
			if(readpos+11>writepos)
			{
				System.out.println("Whoops - not enough data");
				return;
			}
			int start=readpos;
			readpos+=2;
			int cmd=ProcessBuffer[readpos++] & 0xff;
			
			
			int fromid=readLong(ProcessBuffer,readpos);
			readpos+=4;
			
			int datalength=readLong(ProcessBuffer,readpos);
			readpos+=4;
			
			// The length must cover at least the 11-byte header, and the whole frame must already
			// be buffered; otherwise everything pending is discarded.
			if(datalength<readpos-start || start+datalength>writepos)
			{
				writepos=0;
				return;
			}
			
			if(fromid!=id)
			{
				switch(cmd)
				{
				case 0x02: //get all
					
					if(id==THIS_IS_THE_SERVER)
					{
						System.out.println("Sending All");
						SendAll();
						SharePublicTable.m.doDriverReset.activate();
					}
	
					readpos=start+datalength;
					break;
				case 0x10: //block set
				{
					if(readpos+4>start+datalength)
					{
						writepos=0;
						return;
					}
					int offset=readLong(ProcessBuffer,readpos);
					readpos+=4;
					SharePublicTable.gotData(ProcessBuffer, readpos,offset);
					
					readpos=start+datalength;
				}
					break;
				// For an unknown command, readpos stays just past the header, so the rest of that
				// frame is scanned again for a marker on the next pass.
				default:
					System.out.println("Unknown Received "+cmd);
				}	
			}
			else
				readpos=start+datalength;
			
			if(readpos>=writepos)
				 writepos=0;
			else
			{
				// Unparsed bytes move to the front; for example, 30 pending bytes with a 19-byte
				// frame leave 11, and the loop parses again while at least 11 remain.
				System.arraycopy(ProcessBuffer, readpos, ProcessBuffer, 0, writepos-readpos);
				writepos -=readpos;
			}
		}//while writepos>=11
	}
	
	private int readLong(byte []data,int dpos)
	{
		int byte0=data[dpos++] & 0xff;
		int byte1=data[dpos++] & 0xff;
		int byte2=data[dpos++] & 0xff;
		int byte3=data[dpos++] & 0xff;
		// Little-endian decode: the bytes 0x10, 0x00, 0x00, 0x00 give 16.
		int value=(byte0)+((byte1&0xff)<<8)+((byte2&0xff)<<16)+((byte3&0xff)<<24);
		return value;
	}
	

	private void SendAll()
	{
		
		for(int i=0;i<SharePublicTable.commands.size();i++)
		{
			
			Command c=SharePublicTable.commands.get(i);
			c.callback.saveit();
			
			try {
				// A 30 ms pause follows each command's saveit, so SendAll blocks its calling
				// thread for at least 30 ms per command.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}




}
