/*
 * Shared constants for any class that implements the interface: fonts in four sizes, one color, a
 * black line border, a set of offsets that are all zero, and two 256-entry float arrays.
 */
package general;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public interface iGlobalData
{
	 /**
	  * Interface fields are static and final, so these array references never change, but their
	  * contents are one mutable buffer shared by every implementer.
	  */
	 float lineDataA[] = new float[256];
	 float lineDataB[] = new float[256];
	 Font font_tiny = new Font("Dialog", Font.PLAIN, 9);
	 Font font_small = new Font("Dialog", Font.PLAIN, 11);
	 Font font_med = new Font("Dialog", Font.PLAIN, 12);
	 Font font_big = new Font("Dialog", Font.PLAIN, 30);
	 
	 Color col=new Color(88,40,40);

	 int portIndexOffset=0;
	 int baudIndexOffset=0;
	 int sampleIndexOffset=0;	
	 int coarseOffset=0;
	 int pressOffset=0;

	 int muxOffset=0;
	 int reqsampleIndexOffset=0;
	 int reqbaudIndexOffset=0;
	 int reqportIndexOffset=0;
	 int comOpenOffset=0;	
	 
	 int edgetopOffset=0;
	 int edgeleftOffset=0;
	 int edgerightOffset=0;	
	 int edgebottomOffset=0;
	 
	 int modeOffset=0;
	 int selectionOffset=0;
	 
	 
	 int enableOffset=0;
	 int split0Offset=0;
	 int split1Offset=0;
	 int flip0Offset=0;
	 int flip1Offset=0;
	 int flip2Offset=0;

	 
	 Border blackline = BorderFactory.createLineBorder(Color.black);
	
	 

}
