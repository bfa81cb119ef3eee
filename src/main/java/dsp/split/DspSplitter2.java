/*
 * Splits each incoming sensor frame into channels for the listeners: either two sides chosen by
 * the shared split settings (Push2) or three fixed slices (Push3). Push clamps the item size to 1
 * or 2 bytes and picks the mode from itsChannels. That field is private, starts at 3 and is
 * clamped to 2..3, so Push3 is the path taken in this class. Each mode rearranges the frame into
 * itsBuffer, copies each channel's part into a scratch array and delivers it through Send,
 * flagging the last channel. The constructor clears the listener list before registering for slow
 * polling, and the poll hooks are empty.
 */
package dsp.split;

import app.Defines;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.ICharListener;

import parser.SharePublicTable;

public class DspSplitter2 extends ICharListener implements IPoll, Defines {

    /**
     * Rearranged frame; Push3 fills 79 items of it.
     */
    byte[] itsBuffer = new byte[512 + 8];
	/**
	 * Side lengths from the previous Push2 frame, used to detect a layout change.
	 */
	private int itsLength0 = 0;
	private int itsLength1 = 0;
	private int itsChannels = 3;

    /**
     * Returns v limited to min..max, e.g. CLAMP(5,1,2) is 2.
     */
    private int CLAMP( int v, int min, int max ){
		return (v<min)?min:((v>max)?max:v);
    }
    
    public DspSplitter2(DspProcess base) {
	this.ClearListeners();
        base.itsHub.RegisterSlow(this);
    }

    public void Push( int theLength, int theDataSize, byte []theBuffer, int theChannel, boolean theLast ){
		// Sizes outside 1..2 are clamped, so 0 becomes 1 and 4 becomes 2, unlike DspSplitter,
		// which maps every size but 2 to 1.
		theDataSize = CLAMP( theDataSize, 1, 2 );
		itsChannels = CLAMP( itsChannels, 2, 3 );
		switch( itsChannels ){
			case 3: Push3( theLength, theDataSize, theBuffer ); break;
			case 2: Push2( theLength, theDataSize, theBuffer ); break;
		}
    }
    
    public void PollFast() {
    }

    public void PollMedium() {
    }

    public void PollSlow() {
    }

    /**
     * Right-side scratch for Push2 so channel 1 starts at index 0.
     */
    byte []cdata = new byte[ 2048 ];

    /**
     * Follows the same layout rules as DspSplitter.Push but delivers through Send and does not
     * check the listener count.
     */
    void Push2( int theLength, int theDataSize, byte []theBuffer ){
		if( theBuffer == null || theLength <= 0 ){
			for( int anIndex=0; anIndex<2; anIndex++ ){
				Send( 0, theDataSize, null, anIndex, anIndex==1 );
			}
			return;
		}

        if( theLength < SENSOR_SIZE_MIN || theLength > SENSOR_SIZE_MAX ){
            return;
        }

        int aDefLength0 = theLength / 2;

        int aLength0 = aDefLength0;
        int aLength1 = theLength - aLength0;

        int aSplit0 = SharePublicTable.m.split.Split0.getValue();//point of the split "memcpy( dst, src, split0*esize )"
        int aSplit1 = SharePublicTable.m.split.Split1.getValue();
        int aFlip0 = SharePublicTable.m.split.Flip0.getValue();//perform local byte flips. 0/1
        int aFlip1 = SharePublicTable.m.split.Flip1.getValue();
        int aFlip2 = SharePublicTable.m.split.Flip2.getValue();

        if( aSplit0 < 1 || aSplit0 > theLength ){
            aSplit0 = 0;
            aSplit1 = 0;
        }

        if( aSplit0 < 1 || aSplit1 < 1 || aSplit0 + aSplit1 >= theLength ){
            aSplit1 = 0;
        }
        
        if( aSplit0 <= 0 ){
            memcpy( itsBuffer, theBuffer, theLength*theDataSize );
        }
        else{
            
            if( aSplit1 <= 0 ){
                aLength0 = aSplit0;
                aLength1 = theLength - aLength0;
                if( aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN ){
                    aLength0 = aDefLength0;
                    aLength1 = theLength - aLength0;
                }
                memcpy( itsBuffer, theBuffer, theLength*theDataSize );
            }
            else{
                // The left side is the first plus the last section and the right side is the
                // middle; e.g. length 100, split0 30, split1 40 sends 60 items, then 40.
                final int aLen0 = aSplit0;
                final int aLen1 = aSplit1;
                final int aLen2 = theLength - ( aLen0 + aLen1 );
                aLength0 = aLen0 + aLen2;
                aLength1 = theLength - aLength0; // use this to check
                
                if( aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN ){
                    aLength0 = aDefLength0;
                    aLength1 = theLength - aLength0;
                    memcpy(itsBuffer, theBuffer, theLength*theDataSize);
                }
                else{
                    
                    // copy the first section
                    
                    Xmemcpy( itsBuffer, 0, theBuffer, 0, aLen0, theDataSize, aFlip0 );

                    // copy the last section right after the first
                    Xmemcpy( itsBuffer, aLen0*theDataSize, theBuffer, (aLen0+aLen1)*theDataSize, aLen2, theDataSize, aFlip2 );

                    // copy the middle section after the last
                    Xmemcpy( itsBuffer, (aLen0+aLen2)*theDataSize, theBuffer, aLen0*theDataSize, aLen1, theDataSize, aFlip1 );
                }
            }
            
        }


		// Dropped silently when even the default halves are too short.
		if( aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN ) return;

		
		// stereo
		if ( itsLength0 != aLength0 || itsLength1 != aLength1 ) {
			itsLength0 = aLength0;
			itsLength1 = aLength1;
			// Empty pushes on both channels announce the new lengths before the data is sent.
			Send( 0, theDataSize, null, 0, false );
			Send( 0, theDataSize, null, 1, true  );
		}

		Send( aLength0, theDataSize, itsBuffer, 0, false );
		System.arraycopy( itsBuffer, aLength0*theDataSize, cdata, 0, theDataSize*aLength1 );
		Send( aLength1, theDataSize, cdata, 1, true  );
    }


	/**
	 * Shared scratch for Push3; each channel's items are copied to its start right before that
	 * channel's Send, overwriting the previous channel's items.
	 */
	byte []c2data = new byte[ 2048 ];
	
    void Push3( int theLength, int theDataSize, byte []theBuffer ){
		if( theBuffer == null || theLength <= 0 ){
			for( int anIndex=0; anIndex<3; anIndex++ ){
				Send( 0, theDataSize, null, anIndex, anIndex==2 );
			}
			return;
		}

		// Push3 reads source items up to index 61, so shorter frames are dropped; items from 62 on
		// are ignored.
		if( theLength < 62 ){
			return;
		}


		// Fixed layout: channel 0 gets items 0..19, channel 1 gets items 20..39, and channel 2
		// gets 39 items built from source items 43..61 followed by items 40..59.
		final int aLength0 = 20;
		final int aLength1 = 20;
		final int aLength20 = 19;
		final int aLength21 = 20;
		final int aLength2 = aLength20 + aLength21;

		final int aSrcOffset0 = 0 + (0) * theDataSize;
          final int aSrcOffset1 = aSrcOffset0 + (aLength0+0) * theDataSize ;
          // Part 20 starts 3 items past the end of channel 1, at item 43, while part 21 starts
          // right at item 40, so items 43..59 appear twice in channel 2.
          final int aSrcOffset20 = aSrcOffset1 + (aLength1 + 3) * theDataSize;
          final int aSrcOffset21 = aSrcOffset1 + (aLength1 + 0) * theDataSize;

		
		// The destination packs the four parts back to back at items 0, 20, 40 and 59, 79 items in
		// total.
		final int aDstOffset0 = 0 + (0) * theDataSize;
          final int aDstOffset1 = aDstOffset0 + (aLength0) * theDataSize;
          final int aDstOffset20 = aDstOffset1 + (aLength1) * theDataSize;
          final int aDstOffset21 = aDstOffset20 + (aLength20) * theDataSize;

		
		// Push3 ignores the flip settings; every part is copied in source order.
		Xmemcpy( itsBuffer, aDstOffset0, theBuffer, aSrcOffset0, aLength0, theDataSize, 0 );
		Xmemcpy( itsBuffer, aDstOffset1, theBuffer, aSrcOffset1, aLength1, theDataSize, 0 );
		Xmemcpy( itsBuffer, aDstOffset20, theBuffer, aSrcOffset20, aLength20, theDataSize, 0 );
		Xmemcpy( itsBuffer, aDstOffset21, theBuffer, aSrcOffset21, aLength21, theDataSize, 0 );

		
		// send each channel
		
		System.arraycopy( itsBuffer, aDstOffset0, c2data, 0, aLength0*theDataSize );
		Send( aLength0, theDataSize, c2data, 0, false );
	
		System.arraycopy( itsBuffer, aDstOffset1, c2data, 0, aLength1*theDataSize );		
		Send( aLength1, theDataSize, c2data, 1, false );

		// aLength2 spans parts 20 and 21, which sit contiguously from aDstOffset20.
		System.arraycopy( itsBuffer, aDstOffset20, c2data, 0, aLength2*theDataSize);
		Send( aLength2, theDataSize, c2data, 2, true  );
	}

	
    /**
     * Only channels 0..3 are forwarded; any other channel number is ignored.
     */
    void Send( int theLength, int theDataSize, byte []theBuffer, int theChannel, boolean theLast ){
		if( theChannel >= 0 && theChannel < 4 ){
			listeners.get( theChannel ).Push( theLength, theDataSize, theBuffer, theChannel, theLast  );
		}
    }
    

    /**
     * Copies theItemCount items of theItemSize bytes, reversing the item order when theFlip is
     * non-zero while keeping each item's bytes in order.
     */
    void Xmemcpy(byte[] theDst, int dof, byte[] theSrc, int sof, int theItemCount, int theItemSize, int theFlip) {

	int aDst = 0;
	int aSrc = 0;

	if( theFlip != 0 ){
		// copy the items in reverse order
		aDst = dof;
		aSrc = sof + (theItemCount-1)*theItemSize;
		int aByteIndex;

		for( int anItemIndex = 0; anItemIndex < theItemCount; anItemIndex++ ){
	            for( aByteIndex = 0; aByteIndex < theItemSize; aByteIndex++ ){
			System.arraycopy( theSrc, aSrc, theDst, aDst, theItemSize );
		    }
                    aDst += theItemSize;
                    aSrc -= theItemSize;
                }
	}
	else{
	    System.arraycopy( theSrc, sof, theDst, dof, theItemCount * theItemSize );
	}

    }

}
