/*
 * Splits each incoming sensor frame into two sides and forwards them to exactly two listeners as
 * channels 0 and 1. Push reads the split points and flip flags from the shared public table on
 * every call, reorders the frame into itsBuffer, then gives listener 0 the front part and listener
 * 1 the rest, copied into cdata. itsLength0 and itsLength1 remember the previous side lengths, and
 * a change is announced by an empty push to both listeners first. The constructor registers for
 * slow polling, but the poll hooks do nothing.
 */
package dsp.split;

import app.Defines;
import app.Utils;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.ICharListener;

import parser.SharePublicTable;

public class DspSplitter extends ICharListener implements IPoll, Defines {

    /**
     * Reordered copy of the current frame; the left side starts at index 0 and the right side at
     * aLength0*theDataSize.
     */
    byte[] itsBuffer = new byte[512 + 8];
    /**
     * Side lengths sent with the previous frame, compared with the new ones to decide whether
     * listeners must be reset.
     */
    int itsLength0 = 0;
    int itsLength1 = 0;
    int itsListenerCount = 0;

    public DspSplitter(DspProcess base) {
        base.itsHub.RegisterSlow(this);
    }

    @Override
    public void PollFast() {
    }

    @Override
    public void PollMedium() {
    }

    @Override
    public void PollSlow() {
    }

    /**
     * Scratch buffer for the right side so listener 1 receives its items starting at index 0.
     */
    byte[] cdata = new byte[2048];

    @Override
    public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast) {
        // Any size other than 2 is treated as one byte per item.
        if (theDataSize != 2) {
            theDataSize = 1;
        }

        // An empty or missing frame is forwarded as an empty push to every listener, with the
        // channel equal to its index and only the last one flagged.
        if (theBuffer == null || theLength <= 0) {
            for (int anIndex = 0; anIndex < listeners.size(); anIndex++) {
                listeners.get(anIndex).Push(0, theDataSize, null, anIndex, anIndex == listeners.size() - 1);
            }
            return;
        }

        if (theLength < SENSOR_SIZE_MIN || theLength > SENSOR_SIZE_MAX) {
            return;
        }

        // The split needs exactly two listeners; with any other count, non-empty frames are
        // dropped.
        if (listeners.size() != 2) {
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

        // Split0 outside 1..theLength disables both splits, giving the default halves.
        if (aSplit0 < 1 || aSplit0 > theLength) {
            aSplit0 = 0;
            aSplit1 = 0;
        }

        // Split1 is dropped unless both splits are positive and leave a non-empty last section;
        // e.g. length 100, split0 60, split1 40 sums to 100 and falls back to a single split at
        // 60.
        if (aSplit0 < 1 || aSplit1 < 1 || aSplit0 + aSplit1 >= theLength) {
            aSplit1 = 0;
        }
        
        if( aSplit0 <= 0 ){
            Utils.arraycopy(theBuffer, 0, itsBuffer, 0, theLength*theDataSize );
        }
        else{
            
            if( aSplit1 <= 0 ){
                aLength0 = aSplit0;
                aLength1 = theLength - aLength0;
                if( aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN ){
                    aLength0 = aDefLength0;
                    aLength1 = theLength - aLength0;
                }
                System.arraycopy(theBuffer, 0, itsBuffer, 0, theLength*theDataSize );
            }
            else{
                // Three sections: first aLen0 items, middle aLen1, last aLen2. First and last are
                // joined as the left side and the middle becomes the right; e.g. length 100,
                // split0 30, split1 40 gives aLen2 30, a left side of 60 items (source 0..29 then
                // 70..99) and a right side of 40 (source 30..69).
                final int aLen0 = aSplit0;
                final int aLen1 = aSplit1;
                final int aLen2 = theLength - ( aLen0 + aLen1 );
                aLength0 = aLen0 + aLen2;
                aLength1 = theLength - aLength0; // use this to check
                
                if( aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN ){
                    aLength0 = aDefLength0;
                    aLength1 = theLength - aLength0;
                    System.arraycopy(theBuffer, 0, itsBuffer, 0, theLength*theDataSize );
                }
                else{
                    
                    // copy the first section
                    
                    Xmemcpy(itsBuffer, 0, theBuffer, 0, aLen0, theDataSize, aFlip0);

                    // copy the last section right after the first
                    Xmemcpy(itsBuffer, aLen0*theDataSize, theBuffer, (aLen0+aLen1)*theDataSize, aLen2, theDataSize, aFlip2);

                    // copy the middle section after the last
                    Xmemcpy(itsBuffer, (aLen0+aLen2)*theDataSize, theBuffer, aLen0*theDataSize, aLen1, theDataSize, aFlip1);
                }
            }
            
        }

        // Reached when even the default halves are shorter than SENSOR_SIDE_MIN; the frame is
        // dropped.
        if (aLength0 < SENSOR_SIDE_MIN || aLength1 < SENSOR_SIDE_MIN) {
			System.out.println( "OH NO>>>>" ); // for debug
            return;
        }

        // A new layout is announced by an empty push on both channels before the frame with the
        // new lengths is sent.
        if ( itsLength0 != aLength0 || itsLength1 != aLength1 ) {
			itsLength0 = aLength0;
			itsLength1 = aLength1;
			System.out.println( "Resetting" ); // for debug
			listeners.get( 0 ).Push( 0, theDataSize, null, 0, false );
			listeners.get( 1 ).Push( 0, theDataSize, null, 1, true );
		}
		
		listeners.get( 0 ).Push( aLength0, theDataSize, itsBuffer, 0, false );
		
		System.arraycopy(itsBuffer, aLength0*theDataSize, cdata, 0, theDataSize*aLength1 );
		
		listeners.get( 1 ).Push( aLength1, theDataSize, cdata, 1, true  );
    }

    /**
     * Copies theItemCount items of theItemSize bytes; with theFlip non-zero the item order is
     * reversed while the bytes inside each item keep their order, e.g. 16-bit items A B C become C
     * B A.
     */
    protected void Xmemcpy(byte[] theDst, int Doffset, byte[] theSrc, int Soffset, int theItemCount, int theItemSize, int theFlip) {

        if (theFlip != 0) {
            int dstPointer = Doffset;
            int srcPointer = Soffset + (theItemCount - 1) * theItemSize;
            // copy the items in reverse order
            for (int anItemIndex = 0; anItemIndex < theItemCount; anItemIndex++) {
                System.arraycopy(theSrc, srcPointer, theDst, dstPointer, theItemSize);
                dstPointer += theItemSize;
                srcPointer -= theItemSize;
            }
        } else {
            System.arraycopy(theSrc, Soffset, theDst, Doffset, theItemCount * theItemSize);
        }
    }
}
