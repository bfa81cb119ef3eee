/*
 * Pointer stage that records each incoming PointerAB in a 256-slot ring. It flags RightButton when
 * the finger has stayed touched within rcRange of its current position for a whole window of
 * samples. The window is the scan rate times rcPeriod. Each pointer is forwarded to all listeners
 * after the flag is set.
 */
package dsp.merge;

import app.Defines;

import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IPointerABListener;
import dsp.output.PointerAB;

import parser.SharePublicTable;

public class DspRightClick extends IPointerABListener implements IPoll, Defines {
	int itsRate;
	PointerAB  itsFinger = new PointerAB();
	boolean itsState;
	
	PointerAB[] itsHistory = new PointerAB[ 256 ];
	int itsHistoryPointer;
	int itsHistoryCounter;
	private DspProcess base;
	
	public void AddListener( IPointerABListener listener){
		listeners.add(listener);
	}
	
	/**
	 * Limits v to the inclusive range min..max.
	 */
	public int CLAMP(int v, int min, int max){
		return v<min?min:(v>max?max:v);
	}
	
	DspRightClick( DspProcess base){
		this.base = base;
		base.itsHub.RegisterSlow( this );	
		itsHistoryPointer = 0;
		itsHistoryCounter = 0;
		itsRate = 0;
		itsState = false;
		for ( int i = 0; i < 256; i++){
			itsHistory[ i ] = new PointerAB();
		}
	}
	
	@Override
	public void PollFast() {

	}

	@Override
	public void PollMedium() {
	}

	@Override
	public void PollSlow() {
		itsRate = base.GetScanRate();
	}

	@Override
	public void Push(PointerAB theFinger) {
		if ( theFinger != null ){
			itsHistoryPointer &= 0xff;
			itsHistory[ itsHistoryPointer ].Copy( theFinger );
			itsFinger.Copy( theFinger );
			itsState = false;
			if ( itsRate > 8 ){				
				// Window length in samples, e.g. rate 100 and rcPeriod 0.5 give 50, limited to
				// 1..256 so it fits the ring.
				int aPeriod = (int) (itsRate * SharePublicTable.m.damp.rcPeriod.getValue());
				aPeriod = CLAMP( aPeriod, 1, 256 );
				// Requires a full window of history, so the ring never reads slots that have not been
				// filled since the last trigger.
				if ( itsHistoryCounter >= aPeriod ){
					if ( itsFinger.State > 0 ){
						boolean aValid = true;
						int aPointer = itsHistoryPointer;
						float aSA = itsFinger.SA;
						float aSB = itsFinger.SB;
						// Walks back from the sample just stored, so the current sample is part of
						// the window; any untouched sample or drift beyond rcRange on either axis
						// cancels it.
						for ( int anIndex = 0; anIndex < aPeriod; anIndex++ ){
							aPointer &= 0xff;
							int aState = itsHistory[ aPointer ].State;
							float aDA = Math.abs( aSA - itsHistory[ aPointer ].SA );
							float aDB = Math.abs( aSB - itsHistory[ aPointer ].SB );
							if ( (aState == 0) || (aDA > SharePublicTable.m.damp.rcRange.getValue()) || (aDB > SharePublicTable.m.damp.rcRange.getValue()) ){
								aValid = false;
								break;
							}
							aPointer--;
						}
						itsState = aValid;
					}
				}
			}
			// Resetting the counter after a trigger makes the next right-click wait for a fresh
			// full window, so one hold fires once per window.
			if ( itsState ){
				itsHistoryCounter = 0;
			}
			itsFinger.RightButton = itsState;
			Send();
			itsHistoryPointer = (itsHistoryPointer + 1) & 0xff;
			if ( itsHistoryCounter < 256 ){
				itsHistoryCounter++;
			}
		}
	}
	
	boolean GetState(){
		return itsState;
	}
	
	/**
	 * Every listener receives the same itsFinger instance.
	 */
	void Send() {
		for ( int anIndex = 0; anIndex < listeners.size(); anIndex++){
			listeners.get( anIndex ).Push( itsFinger);
		}
	}

}
