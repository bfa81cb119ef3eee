/*
 * Little-endian writers used by each record's saveit. Each writes at pos and returns the position
 * just past what it wrote, so calls can be chained.
 */
package parser;

public class DataWriter {

	protected int writeInt(byte[] block, int pos, int value) {
		 block[pos++] = (byte)(value       & 0xFF);  
		 block[pos++] = (byte)((value>> 8  )&  0xFF);  
		 block[pos++] = (byte)((value>> 16 )&  0xFF);  
		 block[pos++] = (byte)((value>> 24 )&  0xFF); 
		   return pos;
     }
	protected int writeFloat(byte[] block, int pos, float value) {
		  int dd = Float.floatToRawIntBits(value);
		 block[pos++] = (byte)(dd       & 0xFF);  
		 block[pos++] = (byte)((dd>> 8  )&  0xFF);  
		 block[pos++] = (byte)((dd>> 16 )&  0xFF);  
		 block[pos++] = (byte)((dd>> 24 )&  0xFF); 
		 return pos;
     }
	/**
	 * Writes exactly len bytes. Longer text is cut, shorter text is zero-padded, and each char
	 * keeps only its low 8 bits. A null string is written as ABCD.
	 */
	protected int writeString(byte[] block, int pos, String t,int len) {
		String text = t;
		if (text==null) {text = "ABCD";}
    	for (int i=0;i<len;i++) {
    		if (text.length() <= i)  {
    			block[pos++]=0;
    		} else {
    			block[pos++]=(byte)text.charAt(i);
    		}
    	}
		return pos;
    }
    
	protected int writeBool(byte[] block, int pos, boolean b) {
    	if (b) {
    		block[pos++] = 0x31;
    	} else {
    		block[pos++] = 0x30;
    	}
		return pos;
	};
	
}
