/*
 * Merges per-channel peak reports into one pointer state and routes it through a transform chain
 * to a mouse listener. Push stores each channel's peak-0 sample into that channel's ring history
 * at a shared 256-slot pointer. When a block's last channel arrives, Process decides touch and
 * press, SendA feeds the result to the chain, and the pointer advances. The chain ends back at
 * this object, whose PointerXY Push fills a MouseItem and hands it to the listener. Configure must
 * run before Push, because SendA uses the chain it builds.
 */
package dsp.merge;

import app.Defines;

import dsp.DspPeak;
import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IMouseItemListener;
import dsp.listeners.IPointerXYChannelListener;
import dsp.output.DspOutputGroupItem;
import dsp.output.DspOutputTrans;
import dsp.output.PointerAB;
import dsp.output.PointerXY;
import dsp.queue.DspDataQueue;
import dsp.queue.DspDataQueues;

import mouse.MouseItem;

public class DspMergeSimple
implements DspOutputGroupItem,
	   Defines,
	   IPoll,
	   IPointerXYChannelListener
{
  // Entry
  int itsLength;
  int itsChannel;
  boolean itsLast;
  int[] itsIndex = new int[256];
  float[] itsValue = new float[256];
  boolean[] itsTouch = new boolean[256];
  boolean[] itsNotTouch = new boolean[256];
  boolean[] itsPress = new boolean[256];
  boolean[] itsNotPress = new boolean[256];
  float[] itsPosition = new float[256];
  int[] itsPeakCount = new int[256];

  // Debug
  boolean itsDebug = false;

  // Configuration
  int itsInputChannel = -1;
  int itsOutputChannel = 1;

  // Chained
  DspSnap itsSnap;
  DspDamp itsDamp;
  DspRightClick itsRightClick;
  DspCalibrateTrans itsCalibrateTrans;
  DspEdgeStretchTrans itsEdgeStretchTrans;
  DspOutputTrans itsOutputTrans;
  IMouseItemListener itsListener;

  // Thresholds
  float itsTouchThreshold;
  float itsNotTouchThreshold;
  float itsPressThreshold;
  float itsNotPressThreshold;

  // State
  int itsRate = 0;
  int itsHistoryPointer = 0;
  int itsHistoryCounter = 0;
  /**
   * Histories for input channels 0 to 3; Process reads only 0 and 1, and Push ignores channel
   * numbers outside 0..3 apart from their last-block flag.
   */
  DspMergeSimpleChannel[] itsChannelStates = new DspMergeSimpleChannel[4];
  boolean itsTouched = false;
  boolean itsPressed = false;
  float itsFingerSA = 0.f;
  float itsFingerSB = 0.f;

  // Output
  MouseItem itsMouseItem = new MouseItem();
  
  // Utility
  double CLAMP(double v, double min, double max) 
  { return ((v)<(min)) ? (min) : (((v)>(max)) ? (max) : (v)); }

  // Public
  public DspMergeSimple()
  {
    // Default channel state
    for(int i=0;i<4;i++)
      {
      itsChannelStates[i] = new DspMergeSimpleChannel();
      }
  }

  /**
   * Registers for slow polling so itsRate follows the scan rate, then builds the chain that SendA
   * pushes into.
   */
  public void Configure(DspProcess theBase,
                        IMouseItemListener theListener)
  {
    // Poll
    base = theBase;
    itsListener = theListener;
    base.itsHub.RegisterSlow(this);

    // Chained
    itsSnap = new DspSnap(theBase);
    itsDamp = new DspDamp(theBase);
    itsRightClick = new DspRightClick(theBase);
    itsCalibrateTrans = new DspCalibrateTrans(theBase.GetCalibrate());
    itsEdgeStretchTrans = new DspEdgeStretchTrans(theBase.GetEdgeStretch());
    itsOutputTrans = new DspOutputTrans(theBase.itsOutput,1);

    // The order is Snap, Damp, RightClick, CalibrateTrans, EdgeStretchTrans, OutputTrans, and then
    // this object, which receives the final PointerXY.
    itsSnap.AddListener(itsDamp);
    itsDamp.AddListener(itsRightClick);
    itsRightClick.AddListener(itsCalibrateTrans);
    itsCalibrateTrans.AddListener(itsEdgeStretchTrans);
    itsEdgeStretchTrans.AddListener(itsOutputTrans);
    itsOutputTrans.AddListener(this);
  }

  /**
   * A positive length with an enabled input channel records a sample. Any other call resets the
   * history count and the touch and press flags, then sends the cleared state.
   */
  public void Push(int theLength, // 0..128
                   float[] theBuffer,
                   int theChannel,
		   boolean theLast,
                   float theMax,
                   float theNoise,
                   DspPeak thePeak0, 
                   DspPeak thePeak1,
                   float theTouchThreshold,
                   float thePressThreshold)
           {
           // Bound
           theLength = (int)CLAMP(theLength,0,128);

           // Enabled ?
           if((theLength > 0) && (itsInputChannel >= 0))
             {
             // Store thresholds
             itsTouchThreshold = theTouchThreshold;
             itsPressThreshold = thePressThreshold;
             // Press threshold is raised to at least the touch threshold, so a press cannot
             // register below touch level.
             itsPressThreshold = (itsPressThreshold > itsTouchThreshold) ?
               itsPressThreshold : itsTouchThreshold;
             // Release thresholds sit below the engage thresholds to give hysteresis, for example
             // touch 10 gives not-touch 6, and press 20 gives not-press 16.
             itsNotTouchThreshold = itsTouchThreshold * 0.6f;
             itsNotPressThreshold = itsPressThreshold * 0.8f;
             
             // In range ?
	     if((theChannel >= 0) && (theChannel < 4))
	       {
               // Get state
               DspMergeSimpleChannel aChannel = itsChannelStates[theChannel];

               // Store block information
               aChannel.itsLength = theLength;
               aChannel.itsChannel = theChannel;
	       aChannel.itsLast = theLast;

               // Touch information
               boolean aTouch0 = IsAboveThreshold
                 (thePeak0.Index,thePeak0.Value,itsTouchThreshold);
               boolean aTouch1 = IsAboveThreshold
                 (thePeak1.Index,thePeak1.Value,itsTouchThreshold);
               // A weak second peak is treated as no touch, for example peak0 100 and peak1 25
               // gives 25 < 30, so touch1 is dropped.
               if(aTouch0 && aTouch1)
                 {
                 if(thePeak1.Value < (thePeak0.Value * 0.3f))
                   {
                   aTouch1 = false;
                   }
                 }
               boolean aNotTouch0 = IsBelowThreshold
                 (thePeak0.Index,thePeak0.Value,itsNotTouchThreshold);

               // Press information
               boolean aPress0 = IsAboveThreshold
                (thePeak0.Index,thePeak0.Value,itsPressThreshold);
               boolean aNotPress0 = IsBelowThreshold
                 (thePeak0.Index,thePeak0.Value,itsNotPressThreshold);
               
               // Touch count
               int aPeakCount = CountBools(aTouch0,aTouch1,false,false,false);

               // peak0 sample
               itsHistoryPointer &= 0xff;
               // Every channel writes into the same slot during a block, so Process can compare
               // channels at one pointer value.
               aChannel.itsIndex[itsHistoryPointer] = thePeak0.Index;
               aChannel.itsValue[itsHistoryPointer] = thePeak0.Value;
               aChannel.itsPosition[itsHistoryPointer] = thePeak0.Pos;
               aChannel.itsTouch[itsHistoryPointer] = aTouch0;
               aChannel.itsNotTouch[itsHistoryPointer] = aNotTouch0;
               aChannel.itsPress[itsHistoryPointer] = aPress0;
               aChannel.itsNotPress[itsHistoryPointer] = aNotPress0;
               aChannel.itsPeakCount[itsHistoryPointer] = aPeakCount;
	       }
             
             // Block complete ?
             if(theLast)
               {
               // Then process
               Process();
               
               // Forward to output
               SendA();

               // Advance history pointer
	       itsHistoryPointer = itsHistoryPointer + 1;
	       // The mask wraps 255 to 0, and the counter stops at 256, which is all Process needs to
	       // know that at least four blocks exist.
	       itsHistoryPointer &= 0xff;
               if(itsHistoryCounter < 256)
                 {
    	         itsHistoryCounter += 1;
                 }
               }
             }
           else
             {
             // This is the disabled or empty-block case. It clears state so Process waits for four
             // fresh blocks before reporting touch again.
             itsHistoryCounter = 0;
             itsTouched = false;
             itsPressed = false;
             SendA();
             }
           }
  
  /**
   * This runs before the pointer advances, so it judges the previous slot using the slots on both
   * sides of it, and each decision lags by one block.
   */
  void Process()
  {
  // Get channel states
  DspMergeSimpleChannel aChannel0 = itsChannelStates[0];
  DspMergeSimpleChannel aChannel1 = itsChannelStates[1];
  
  // Enough history captured ?
  if((itsRate >= 8) && (itsHistoryCounter >= 4))
    {
    // Sample pointers
    int aSamplePointer = itsHistoryPointer - 1;
    // With itsHistoryPointer 0, the sample slot is 255, M1 is 254, and P1 is 0, which is the slot
    // just written.
    aSamplePointer &= 0xff;
    int aSamplePointerM1 = aSamplePointer - 1;
    aSamplePointerM1 &= 0xff;
    int aSamplePointerP1 = aSamplePointer + 1;
    aSamplePointerP1 &= 0xff;
    
    // Finger position
    itsFingerSA = aChannel0.itsPosition[aSamplePointer];
    // Positions are copied even when no touch is found, so SendA reports the latest positions
    // regardless.
    itsFingerSB = aChannel1.itsPosition[aSamplePointer];
    
    // Index is valid
    boolean aValidTripleWide0 = IsIndexValid(aChannel0.itsIndex[aSamplePointerM1],
      aChannel0.itsIndex[aSamplePointer],
      aChannel0.itsIndex[aSamplePointerP1],
      aChannel0.itsLength/4);
    // Wide tolerance is a quarter of the block length, so length 128 allows index jumps up to 32
    // between neighbouring samples.
    boolean aValidTripleWide1 = IsIndexValid(aChannel1.itsIndex[aSamplePointerM1],
      aChannel1.itsIndex[aSamplePointer],
      aChannel1.itsIndex[aSamplePointerP1],
      aChannel1.itsLength/4);
    
    // Touch state
    boolean aTouchSample0 = aChannel0.itsTouch[aSamplePointer];
    boolean aTouchSample1 = aChannel1.itsTouch[aSamplePointer];
    // Touch has no hysteresis: it needs both channels above threshold and both index triples
    // stable.
    boolean aTouchSample = aTouchSample0 && aTouchSample1
      && aValidTripleWide0 && aValidTripleWide1;
    itsTouched = aTouchSample;
    
    // Press
    boolean aPressSample0 = aChannel0.itsPress[aSamplePointer];
    boolean aPressSample1 = aChannel1.itsPress[aSamplePointer];      
    // Press uses a width of 1, so the peak index may move at most one bin per block on each side.
    boolean aValidTripleNarrow0 = IsIndexValid(aChannel0.itsIndex[aSamplePointerM1],
      aChannel0.itsIndex[aSamplePointer],
      aChannel0.itsIndex[aSamplePointerP1],
      1);
    boolean aValidTripleNarrow1 = IsIndexValid(aChannel1.itsIndex[aSamplePointerM1],
      aChannel1.itsIndex[aSamplePointer],
      aChannel1.itsIndex[aSamplePointerP1],
      1);      
    boolean aPressSample = aPressSample0 && aPressSample1
      && aValidTripleNarrow0 && aValidTripleNarrow1;
      
    // Not press state
    boolean aNotPressSample0 = aChannel0.itsNotPress[aSamplePointer];
    boolean aNotPressSample1 = aChannel1.itsNotPress[aSamplePointer];          
    // Release needs only one channel below its not-press level, while engaging needs both
    // channels.
    boolean aNotPressSample = aNotPressSample0 || aNotPressSample1;

    // Press state
    if(!itsPressed)
      {
      // Pressed latches on until a not-press sample arrives; it is not cleared here when touch
      // ends.
      if(aPressSample)
        {
        itsPressed = true;
        }
      }
    else
      {
      if(aNotPressSample)
        {
        itsPressed = false;
        }
      }
    }
  else
    {
    itsTouched = false;
    itsPressed = false;
    }
  
  // Debug output goes to queue 0 as two values: touched plots as 160 or 180, and pressed as 120 or
  // 140.
  if(itsDebug)
    {
    // debug
    DspDataQueue aDataQueue = DspDataQueues.GetQueue0();

    if(aDataQueue != null)
      {
      float anOffset = 160.f;
      float aDO = 40.f;
      
      aDataQueue.AddNextValue(anOffset + (itsTouched ? 1.f : 0.f) * 20.f);
      anOffset -= aDO;
      aDataQueue.AddNextValue(anOffset + (itsPressed ? 1.f : 0.f) * 20.f);
      anOffset -= aDO;

      aDataQueue.Push();
      }
    }
  }

  // Utility
  int CountBools(boolean theB0,
                 boolean theB1,
                 boolean theB2,
                 boolean theB3,
                 boolean theB4)
  {
  // Counts true arguments; with Push's two touches and three falses the result is 0, 1 or 2.
  int aReturn = 0;
  if(theB0)
    {
    aReturn += 1;
    }
  if(theB1)
    {
    aReturn += 1;
    }
  if(theB2)
    {
    aReturn += 1; 
    }
  if(theB3)
    {
    aReturn += 1;
    }
  if(theB4)
    {
    aReturn += 1;
    }
  return aReturn;
  }

  /**
   * Encodes 0 for none, 1 for touch and 2 for touch plus press; press without touch yields 0.
   */
  int CalcState(boolean theTouch,
                boolean thePress)
  {
  int aReturn = 0;
  if(theTouch)
    {
    aReturn += 1;
    if(thePress)
      {
      aReturn += 1;
      }
    }
  return aReturn;
  }

  /**
   * A negative index means no peak, so it never counts as above.
   */
  boolean IsAboveThreshold(int theIndex,
                           float theValue,
                           float theThreshold)
  {
  boolean aReturn = false;
  if((theIndex >= 0) && (theValue > theThreshold))
    {
    aReturn = true;
    }
  return aReturn;
  }

  /**
   * A negative index counts as below, so a missing peak releases touch or press.
   */
  boolean IsBelowThreshold(int theIndex,
                           float theValue,
                           float theThreshold)
  {
  boolean aReturn = false;
  if((theIndex < 0) || (theValue < theThreshold))
    {
    aReturn = true;
    }
  return aReturn;
  }
  
  /**
   * True when both indices are non-negative and differ by at most theW.
   */
  boolean IsIndexValid(int theA, int theB, int theW)
  {
  boolean aReturn = false;
  if((theA >= 0) && 
     (theB >= 0) &&
     (Math.abs(theA - theB) <= theW))
    {
    aReturn = true;
    }
  return aReturn;
  }

  /**
   * Checks that each neighbouring pair in a three-sample run lies within theW, and that all three
   * indices are non-negative.
   */
  boolean IsIndexValid(int theA, int theB, int theC,int theW)
  {
  boolean aReturn = false;
  if((theA >= 0) && 
     (theB >= 0) &&
     (theC >= 0) &&
     (Math.abs(theA - theB) <= theW) &&
     (Math.abs(theB - theC) <= theW))
    {
    aReturn = true;
    }
  return aReturn;
  }

  // Send
  PointerAB aPointerAB = new PointerAB();
  /**
   * Reuses one PointerAB instance, so its fields are overwritten on every call; wheel and right
   * button always start cleared here.
   */
  void SendA()
  {
  aPointerAB.State = CalcState(itsTouched,itsPressed);
  aPointerAB.SA = itsFingerSA;
  aPointerAB.SB = itsFingerSB;
  aPointerAB.Wheel = 0.f;
  aPointerAB.RightButton = false;
  itsSnap.Push(aPointerAB);
  }

  // IPointerXYChannelListener
  public void Push(PointerXY thePointerXY, int theChannel)
  {
  // Chain output fills slot 0 of the mouse item, and the wheel is reset each time.
  itsMouseItem.BaseState0 = thePointerXY.BaseState;
  itsMouseItem.State0 = thePointerXY.State;
  itsMouseItem.SX0 = thePointerXY.SX;
  itsMouseItem.SY0 = thePointerXY.SY;
  itsMouseItem.Wheel = 0.f;
  itsMouseItem.RightButton = thePointerXY.RightButton;
  Send();
  }

  // Interface
  void Send()
  {
  // Channels are stamped at send time, so a later SetInputChannel applies to the next item;
  // nothing is sent without a listener.
  itsMouseItem.InputChannel = itsInputChannel;
  itsMouseItem.OutputChannel = itsOutputChannel;
  if(itsListener != null)
    {
    itsListener.Push(itsMouseItem);
    }
  }
  
  // IPoll
  private DspProcess base;
  public void PollFast()
  {
  }

  public void PollMedium()
  {
  }

  /**
   * Rate refresh on the slow poll feeds the gate in Process.
   */
  public void PollSlow()
  { 
  itsRate = base.GetScanRate();
  }

  // DspOutputGroupItem
  public int GetInputChannel()
  {
  return itsInputChannel;
  }

  /**
   * A negative value disables Push, which then resets its state on every call.
   */
  public void SetInputChannel(int theInputChannel)
  {
  itsInputChannel = theInputChannel;
  } 
}
