/*
 * Merges per-scan peak data from up to four input channels into a mouse pointer. Push stores each
 * channel's first peak in 256-slot ring histories. When the scan's last channel arrives, Process
 * turns the rings of channels 0 and 1 into touch, press, finger positions and a wheel value. SendA
 * then passes a PointerAB through the chain built in Configure: snap, damp, right-click,
 * calibrate, edge stretch and output transform. The output transform calls back Push(PointerXY),
 * which fills a MouseItem for the listener. Configure must run before Push, since SendA uses the
 * snap stage.
 */
package dsp.merge;

import app.Defines;

import dsp.DspPeak;
import dsp.DspProcess;
import dsp.listeners.IMouseItemListener;
import dsp.listeners.IPointerXYChannelListener;
import dsp.output.DspOutputGroupItem;
import dsp.output.DspOutputTrans;
import dsp.output.PointerAB;
import dsp.output.PointerXY;
import dsp.queue.DspDataQueue;
import dsp.queue.DspDataQueues;

import mouse.MouseItem;

import parser.SharePublicTable;

public class DspMergeSingle implements IPointerXYChannelListener, DspOutputGroupItem, Defines{
	boolean 			itsDebug = false;
	int					itsInputChannel = -1;
	DspSnap 			itsSnap = null;
	DspDamp 			itsDamp = null;
	DspRightClick 		itsRightClick = null;
	DspCalibrateTrans	itsCalibrateTrans = null;
	DspEdgeStretchTrans itsEdgeStretchTrans = null;
	DspOutputTrans		itsOutputTrans = null;
	int					itsOutputChannel = 1;
	IMouseItemListener 	itsListener = null;
	/**
	 * One history record per possible input channel; Push ignores channel numbers outside 0..3,
	 * and Process reads only channels 0 and 1.
	 */
	DspMergeSingleChannel[] 	itsChannelStates = new DspMergeSingleChannel[ 4 ];
	float 	itsTouchThreshold;
	float 	itsPressThreshold;
	float 	itsNotPressThreshold;
	/**
	 * Scan rate refreshed by PollSlow; while it is below 8, Process skips all analysis and keeps
	 * the earlier finger positions.
	 */
	int		itsRate = 0;
	/**
	 * Shared by all channels and advanced only on the last push of a scan, so every channel of one
	 * scan writes the same slot.
	 */
	int		itsHistoryPointer = 0;
	int 	itsHistoryCounter = 0;
	boolean itsTouched = false;
	boolean itsPressed = false;
	float 	itsFingerSA = 0;
	float 	itsFingerSB = 0;
	boolean 	itsDual = false;
	float		itsDistance = 0;
	float		itsWheelSum = 0;
	float		itsWheel = 0;
	boolean 	itsRightButton = false;
	
	MouseItem 	itsMouseItem = new MouseItem();

	public DspMergeSingle(){
		for ( int i = 0; i < 4; i++){
			itsChannelStates[ i ] = new DspMergeSingleChannel();
		}
	}

	@Override
	public void Configure( DspProcess base, IMouseItemListener theListener){
		itsListener = theListener;
		base.itsHub.RegisterSlow( this );
		itsSnap = new DspSnap( base);
		itsDamp = new DspDamp( base);
		itsRightClick = new DspRightClick( base);
		itsCalibrateTrans = new DspCalibrateTrans( base.GetCalibrate() ); 
		itsEdgeStretchTrans = new DspEdgeStretchTrans( base.GetEdgeStretch() );
		itsOutputTrans = new DspOutputTrans( base.itsOutput, 1);
		itsSnap.AddListener( itsDamp );
		itsDamp.AddListener( itsRightClick);
		itsRightClick.AddListener( itsCalibrateTrans );
		itsCalibrateTrans.AddListener( itsEdgeStretchTrans );
		itsEdgeStretchTrans.AddListener( itsOutputTrans );
		itsOutputTrans.AddListener( this);		
	}
	
	@Override
	public void Push( int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise,
					DspPeak thePeak0, DspPeak thePeak1, float theTouchThreshold, float thePressThreshold) {
		if ( (theLength > 0) && (itsInputChannel >= 0) ){
			itsTouchThreshold = theTouchThreshold;
			// The press threshold is never below the touch threshold; the release threshold is 80%
			// of it for hysteresis, e.g. touch 10 and press 5 give press 10 and release 8.
			itsPressThreshold = thePressThreshold > itsTouchThreshold ? thePressThreshold : itsTouchThreshold;
			itsNotPressThreshold = itsPressThreshold * 0.8f; 
			if ( (theChannel >= 0) && (theChannel < 4) ){
				DspMergeSingleChannel aChannel = itsChannelStates[ theChannel ]; 
				aChannel.itsLength = theLength;
				aChannel.itsChannel = theChannel;
				aChannel.itsLast = theLast;
				boolean aTouch0 = IsAboveThreshold( thePeak0.Index, thePeak0.Value, itsTouchThreshold );
				boolean aTouch1 = IsAboveThreshold( thePeak1.Index, thePeak1.Value, itsTouchThreshold );
				// A second peak weaker than 30% of the first is dropped, e.g. values 100 and 25
				// leave a peak count of 1.
				if ( aTouch0 && aTouch1){
					if ( thePeak1.Value < thePeak0.Value * 0.3f ){
						aTouch1 = false;
					}
				}
				boolean aPress0 = IsAboveThreshold( thePeak0.Index, thePeak0.Value, itsPressThreshold );
				boolean aNotPress0 = IsBelowThreshold( thePeak0.Index, thePeak0.Value, itsNotPressThreshold );
				int aPeakCount = CountBools( aTouch0, aTouch1, false, false, false);
				// Masking keeps the slot inside the 256-entry rings even if the pointer was left
				// out of range.
				itsHistoryPointer &= 0xff;
				aChannel.itsIndex[ itsHistoryPointer ] = thePeak0.Index;
				aChannel.itsValue[ itsHistoryPointer ] = thePeak0.Value;
				aChannel.itsPosition[ itsHistoryPointer ] = thePeak0.Pos;
				aChannel.itsTouch[ itsHistoryPointer ] = aTouch0;
				aChannel.itsPress[ itsHistoryPointer ] = aPress0;
				aChannel.itsNotPress[ itsHistoryPointer ] = aNotPress0;
				aChannel.itsPeakCount[ itsHistoryPointer ] = aPeakCount;
   				aChannel.itsDistance[ itsHistoryPointer ] = 0; 
				if ( aPeakCount > 1){
					aChannel.itsDistance[ itsHistoryPointer ] = Math.abs( thePeak0.Pos - thePeak1.Pos );
				}
			}
			// The last push of a scan still triggers processing when its channel number is outside
			// 0..3.
			if ( theLast ){
    			Process();
    			SendA();
    			itsHistoryPointer = (itsHistoryPointer + 1) & 0xff;
    			if ( itsHistoryCounter < 256 ){
    				itsHistoryCounter++;
    			}
			}
		} else {
			// An empty buffer or no assigned input channel clears the history and all gesture
			// state, then sends an idle pointer.
			itsHistoryCounter = 0;
			itsTouched = false;
			itsPressed = false;
			itsDual = false;
			itsWheelSum = 0;
			itsWheel = 0;
			itsRightButton = false;
			SendA();
		}
	}
	
	void Process(){
		DspMergeSingleChannel aChannel0 = itsChannelStates[ 0 ];
		DspMergeSingleChannel aChannel1 = itsChannelStates[ 1 ];
		boolean aTouch0 = false;
		boolean aTouch1 = false;
		boolean aTouch = false;
		itsTouched = false;
		itsWheel = 0;
		itsRightButton = false;
		if ( itsRate >= 8){
			// The analysis window is an eighth of the scan rate, capped at the ring size; rate 200
			// gives 25 slots and a half window of 12.
			int aShortPeriod = itsRate / 8;
			aShortPeriod = aShortPeriod < 256 ? aShortPeriod : 256;
			int aHalfShortPeriod = aShortPeriod / 2;
			if ( itsHistoryCounter >= aShortPeriod ){
				// The sampled slot lies half a window behind the newest one, so positions and
				// press use the window's middle; the neighbours either side feed the index check.
				int aSamplePointer   = (itsHistoryPointer - aHalfShortPeriod) & 0xff;
				int aSamplePointerM1 = (aSamplePointer -  1) & 0xff;
				int aSamplePointerP1 = (aSamplePointer +  1) & 0xff;
				int aSinglePeakCounter = 0;
				int aDualPeakCounter = 0;
				int aTouchCounter0 = 0;
				int aTouchCounter1 = 0;
				int anAnalysePointer = itsHistoryPointer;
				// Walks backwards from the newest slot over the whole window, counting scans with
				// one peak per channel, scans with two peaks on either channel, and touched scans.
				for ( int anIndex = 0; anIndex < aShortPeriod; anIndex++){
					anAnalysePointer &= 0xff;
					int aPeakCount0 = aChannel0.itsPeakCount[ anAnalysePointer ];
					int aPeakCount1 = aChannel1.itsPeakCount[ anAnalysePointer ];
					if ( (aPeakCount0 == 1) && (aPeakCount1 == 1 ) ){
						aSinglePeakCounter++;
					}
					if ( (aPeakCount0 > 1) || (aPeakCount1 > 1 ) ){
						aDualPeakCounter++;
					}
					if ( aChannel0.itsTouch[ anAnalysePointer ] ){
						aTouchCounter0++;
					}
					if ( aChannel1.itsTouch[ anAnalysePointer ] ){
						aTouchCounter1++;
					}
					anAnalysePointer--;
				}
				itsFingerSA = aChannel0.itsPosition[ aSamplePointer ];
				itsFingerSB = aChannel1.itsPosition[ aSamplePointer ];
				if ( aDualPeakCounter == 0 ){
					// Touch is a majority vote on each channel, and it is only judged when no scan
					// in the window had two peaks; with 25 slots, 13 touched scans are needed.
					aTouch0 = (aTouchCounter0 * 2) > aShortPeriod; 
					aTouch1 = (aTouchCounter1 * 2) > aShortPeriod;
					aTouch = aTouch0 && aTouch1;
					itsTouched = aTouch;
				}	
				// Both channels need peak indexes at the sampled slot and its two neighbours that
				// are non-negative and differ by at most one step, so a press needs a steady peak.
				boolean aValidTripleN0 = IsIndexValid( aChannel0.itsIndex[ aSamplePointerM1 ], aChannel0.itsIndex[ aSamplePointer ], aChannel0.itsIndex[ aSamplePointerP1 ], 1 );
				boolean aValidTripleN1 = IsIndexValid( aChannel1.itsIndex[ aSamplePointerM1 ], aChannel1.itsIndex[ aSamplePointer ], aChannel1.itsIndex[ aSamplePointerP1 ], 1 );
				boolean aPressSample0 = aChannel0.itsPress[ aSamplePointer ];
				boolean aPressSample1 = aChannel1.itsPress[ aSamplePointer ];
				boolean aPressSample = aPressSample0 && aPressSample1 && aValidTripleN0 && aValidTripleN1;
				boolean aNotPressSample0 = aChannel0.itsNotPress[ aSamplePointer ];
				boolean aNotPressSample1 = aChannel1.itsNotPress[ aSamplePointer ];
				boolean aNotPressSample = aNotPressSample0 && aNotPressSample1;
				// Press uses hysteresis: it starts only on a steady press on both channels and
				// ends only when both channels fall below the release threshold.
				if ( !itsPressed ){
					if ( aPressSample ){
						itsPressed = true;
					}
				} else {
					if ( aNotPressSample ){
						itsPressed = false;
					}				
				}
				// Dual mode needs two peaks in every scan of the window; the finger spacing is
				// then the sum of both channels' peak distances.
				boolean aDual = aDualPeakCounter == aShortPeriod;
				float aDistance = 0;
				if ( aDual ){
					float aDA = aChannel0.itsDistance[ aSamplePointer ];
					float aDB = aChannel1.itsDistance[ aSamplePointer ];
					aDistance = aDA + aDB;
				}
				// On entering dual mode the spacing becomes the baseline, so the first dual scan
				// adds nothing to the wheel.
				if ( !itsDual  && aDual ){
					itsDistance = aDistance;
				}
				itsDual = aDual;
				if ( !aDual ){
					itsWheelSum = 0;
				} else {
					// Spacing changes add up until they pass ±0.01, then they are emitted in steps
					// of 0.01 and the sum is reset, e.g. a sum of 0.025 gives wheel 2.5. Process
					// zeroes itsWheel on each call, so a value lasts one scan.
					itsWheelSum += aDistance - itsDistance;
					itsDistance = aDistance;
					float aD = 0.01f;
					if ( itsWheelSum > aD){
						itsWheel = itsWheelSum / aD;
						itsWheelSum = 0;
					} else if ( itsWheelSum < -aD){
						itsWheel = itsWheelSum / aD;
						itsWheelSum = 0;
					}
				}					
			}
		}
		// Debug plots touched and pressed as 0 or 20 above offsets of 160 and 120 on the first
		// data queue.
		if ( itsDebug){
			DspDataQueue aDataQueue = DspDataQueues.GetQueue0();
			if ( aDataQueue != null ){
				float anOffset = 160;
				float aDO = 40;
				aDataQueue.AddNextValue( (itsTouched ? 1.0f : 0) * 20 + anOffset );
				anOffset -= aDO;
				aDataQueue.AddNextValue( (itsPressed ? 1.0f : 0) * 20 + anOffset );
				anOffset -= aDO;
				aDataQueue.Push(); 
			}	
		}
	}
	
	int CountBools( boolean theB0, boolean theB1, boolean theB2, boolean theB3, boolean theB4){
		int aReturn = 0;
		if ( theB0 ){ aReturn++; }
		if ( theB1 ){ aReturn++; }
		if ( theB2 ){ aReturn++; }
		if ( theB3 ){ aReturn++; }
		if ( theB4 ){ aReturn++; }
		return aReturn;
	}
	
	/**
	 * Returns 0 with no touch, 1 for touch and 2 for touch with press; a press without touch gives
	 * 0.
	 */
	int CalcState( boolean theTouch, boolean thePress){
		int aReturn = 0;
		if ( theTouch){
			aReturn++;
			if ( thePress ){
				aReturn++;
			}
		}
		return aReturn;
	}
	
	/**
	 * A negative index means no peak, so it never counts as above.
	 */
	boolean IsAboveThreshold( int theIndex, float theValue, float theThreshold){
		boolean aReturn = false;
		if ( (theIndex >= 0) && (theValue > theThreshold ) ){
			aReturn = true;
		}
		return aReturn;		
	}

	@Override
	public void PollFast() {
	}

	@Override
	public void PollMedium() {
	}

	@Override
	public void PollSlow() {
		itsRate = SharePublicTable.m.comsStatus.ScanRate;
	}
	
	/**
	 * A negative index counts as below, so a vanished peak releases a press.
	 */
	boolean IsBelowThreshold( int theIndex, float theValue, float theThreshold){
		boolean aReturn = false;
		if ( (theIndex < 0) || (theValue < theThreshold ) ){
			aReturn = true;
		}
		return aReturn;		
	}

	boolean IsIndexValid( int theA, int theB, int theW){
		boolean aReturn = false;
		if ( (theA >= 0) && (theB >= 0 ) ){
			if ( Math.abs( theA - theB ) <= theW){
				aReturn = true;
			}
		}
		return aReturn;
	}

	/**
	 * True only when all three indexes are non-negative and each neighbour pair differs by at most
	 * theW, e.g. 5,6,7 with width 1 pass and 5,7,7 fail.
	 */
	boolean IsIndexValid( int theA, int theB, int theC, int theW){
		boolean aReturn = false;
		if ( (theA >= 0) && (theB >= 0 ) && (theC >= 0 ) ){
			if ( (Math.abs( theA - theB ) <= theW) && (Math.abs( theB - theC ) <= theW)  ){
				aReturn = true;
			}
		}
		return aReturn;
	}
	
	/**
	 * One instance is reused for every SendA.
	 */
	PointerAB aPointerAB = new PointerAB();
	
	void SendA(){
		aPointerAB.State = CalcState( itsTouched, itsPressed);
		aPointerAB.SA = itsFingerSA;
		aPointerAB.SB = itsFingerSB;
		aPointerAB.Wheel = itsWheel;
		// Cleared here; the right-click stage later in the chain sets it from its own hold
		// detection.
		aPointerAB.RightButton = false;
		itsSnap.Push( aPointerAB );
	}
	
	@Override
	public void Push(PointerXY thePointerXY, int theChannel) {
		itsMouseItem.BaseState0 = thePointerXY.BaseState; 
		itsMouseItem.State0 = thePointerXY.State;
		itsMouseItem.SX0 = thePointerXY.SX;
		itsMouseItem.SY0 = thePointerXY.SY;
		itsMouseItem.Wheel = thePointerXY.Wheel;
		itsMouseItem.RightButton = thePointerXY.RightButton;
		Send();
	}

	void Send(){
		itsMouseItem.InputChannel = itsInputChannel;
		itsMouseItem.OutputChannel = itsOutputChannel;
		// With no listener the item is dropped.
		if ( itsListener != null ){
			itsListener.Push( itsMouseItem );
		}
	}
	
	@Override
	public int GetInputChannel(){
		return itsInputChannel;
	}
	
	@Override
	public void SetInputChannel( int theInputChannel ){
		itsInputChannel = theInputChannel;
	}

}
