/*
 * Turns per-channel scan rows into up to two finger positions and then into mouse items. Push with
 * a buffer stores each channel's row and peaks; once the last channel of a frame arrives it counts
 * touches on channels 0 and 1, steps the Process state machine and sends both fingers into two
 * filter chains built in Configure. Both chains end back in this object, where the second Push
 * merges the filtered pointers into one two-slot MouseItem for the listener. Configure must run
 * before any Push, and PollSlow supplies the scan rate that Process uses to look back in history.
 */
package dsp.merge;

import app.Defines;

import dsp.APeek;
import dsp.DspDualPeak;
import dsp.DspPeak;
import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IMouseItemListener;
import dsp.listeners.IPointerXYChannelListener;
import dsp.output.DspOutputGroupItem;
import dsp.output.DspOutputTrans;
import dsp.output.PointerAB;
import dsp.output.PointerXY;

import mouse.MouseItem;

public class DspMergeDual implements DspOutputGroupItem, IPoll, IPointerXYChannelListener, Defines
{
   /**
    * States of the finger-count machine in Process; the paired names are one-frame steps between
    * stable counts, so a single frame with a different count does not change the finger count.
    */
   final int DFS_RESET   = 0;
   final int DFS_0       = 1;
   final int DFS_0_1     = 2;
   final int DFS_1_0     = 3;
   final int DFS_1       = 4;
   final int DFS_1_2     = 5;
   final int DFS_2       = 6;
   final int DFS_2_RESET = 7;

   boolean                      itsDebug;
   int                          itsInputChannel;
   int                          itsOutputChannel;
   DspSnap                      itsSnapA;
   DspDamp                      itsDampA;
   DspCalibrateTrans            itsCalibrateTransA;
   DspEdgeStretchTrans          itsEdgeStretchTransA;
   DspOutputTrans               itsOutputTransA;
   DspSnap                      itsSnapB;
   DspDamp                      itsDampB;
   DspCalibrateTrans            itsCalibrateTransB;
   DspEdgeStretchTrans          itsEdgeStretchTransB;
   DspOutputTrans               itsOutputTransB;
   IMouseItemListener           itsListener;
   float                        itsTouchThreshold;
   float                        itsPressThreshold;
   float                        itsDeltaThreshold;
   /**
    * Push accepts channels 0 to 3, but the touch counts read only channels 0 and 1.
    */
   DspMergeDualChannel[]        itsChannels     = new DspMergeDualChannel[4];
   /**
    * Current slot in the 256-frame ring shared by itsPrimaryCount, itsSecondaryCount and every
    * channel's itsHistory.
    */
   int                          itsHistoryPointer;
   int                          itsRate;
   DspDualPeak                  itsDualPeak     = new DspDualPeak();
   DspPeak2D                    itsFingerA      = new DspPeak2D();
   DspPeak2D                    itsFingerB      = new DspPeak2D();
   int                          itsState;
   /**
    * Per-frame touch counts of 0, 1 or 2, kept by slot so Process can read an older frame.
    */
   int[]                        itsPrimaryCount = new int[256];
   int[]                        itsSecondaryCount = new int[256];
   PointerXY                    itsPointerA       = new PointerXY();
   PointerXY                    itsPointerB       = new PointerXY();
   /**
    * Live MouseItem slot: 1 while pointer B's State is above zero, otherwise 0.
    */
   int                          itsSelect;
   MouseItem                    itsMouseItem = new MouseItem();
   private DspProcess           base;

   double CLAMP(double v, double min, double max)
      {
      return v < min ? min : v > max ? max : v;
      }


   // c'tor
   public DspMergeDual()
      {
      itsDebug = false;
      // -1 means no input channel; Push then clears both fingers until SetInputChannel sets zero
      // or more.
      itsInputChannel = -1;
      itsOutputChannel = 1;
      itsSelect = 0;
      itsRate = 0;
      itsHistoryPointer = 0;
      itsState = DFS_RESET;
      for (int i = 0; i < 4; i++)
        itsChannels[i] = new DspMergeDualChannel();
      }


   /**
    * Builds one chain per finger, snap, damp, calibrate, edge stretch and output, each ending in
    * this object, and registers with base.itsHub for slow polls.
    */
   public void Configure(DspProcess b, IMouseItemListener theListener)
      {
      base = b;
      
      itsListener = theListener;
      base.itsHub.RegisterSlow(this);

      itsSnapA = new DspSnap(b);
      itsDampA = new DspDamp(b);
      itsCalibrateTransA = new DspCalibrateTrans(b.GetCalibrate());
      itsEdgeStretchTransA = new DspEdgeStretchTrans(b.GetEdgeStretch());
      // Chain A's output is built with 1 and chain B's with -1; the second Push files a channel
      // above zero as pointer A and any other as pointer B.
      itsOutputTransA = new DspOutputTrans(b.itsOutput, 1);
      itsSnapB = new DspSnap(b);
      itsDampB = new DspDamp(b);
      itsCalibrateTransB = new DspCalibrateTrans(b.GetCalibrate());
      itsEdgeStretchTransB = new DspEdgeStretchTrans(b.GetEdgeStretch());
      itsOutputTransB = new DspOutputTrans(b.itsOutput, -1);

      itsSnapA.AddListener(itsDampA);
      itsDampA.AddListener(itsCalibrateTransA);
      itsCalibrateTransA.AddListener(itsEdgeStretchTransA);
      itsEdgeStretchTransA.AddListener(itsOutputTransA);
      itsOutputTransA.AddListener(this);
      itsSnapB.AddListener(itsDampB);
      itsDampB.AddListener(itsCalibrateTransB);
      itsCalibrateTransB.AddListener(itsEdgeStretchTransB);
      itsEdgeStretchTransB.AddListener(itsOutputTransB);
      itsOutputTransB.AddListener(this);
      }

      /**
       * Reused by every FindPeaks2 call, so it holds only the latest channel's result.
       */
      APeek  itsModifiedPeaks = new APeek();
      
   /**
    * Called once per channel per frame; the call carrying theLast for channel 1 or higher
    * classifies the frame, updates and sends the fingers and advances the history slot.
    */
   public void Push(int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise, DspPeak thePeak0, DspPeak thePeak1, float theTouchThreshold, float thePressThreshold)
      {
      itsHistoryPointer &= 0xff;
      // With no data or no input channel both fingers go to state 0 and are sent, so the chains
      // see a release; the slot does not advance.
      if ((theLength <= 0) || (itsInputChannel < 0))
         {
         itsFingerA.SetState2D(0);
         itsFingerB.SetState2D(0);
         SendAB();
         return;
         }
      float aDiffThreshold;
      itsTouchThreshold = theTouchThreshold;
      itsPressThreshold = thePressThreshold;
      // Press is raised to touch when lower, e.g. touch 10 and press 5 give press 10.
      if (itsPressThreshold < itsTouchThreshold)
         itsPressThreshold = itsTouchThreshold;
      aDiffThreshold = itsPressThreshold - itsTouchThreshold;
      itsDeltaThreshold = 1.0f + (aDiffThreshold / 4.0f);
      if ( (theChannel >= 0) && (theChannel < 4) )
         {
         DspMergeDualChannel aState = itsChannels[theChannel];
         // Rows are cut to 127 values so they fit the 128-wide history, profile and modified
         // arrays.
         theLength = (int) CLAMP(theLength, 0, 127);
         aState.itsLength = theLength;
         aState.itsChannel = theChannel;
         aState.itsLast = theLast;
         aState.itsPeak1D0.Init(thePeak0.Index, thePeak0.Pos, thePeak0.Value, itsTouchThreshold, itsPressThreshold);
         aState.itsPeak1D1.Init(thePeak1.Index, thePeak1.Pos, thePeak1.Value, itsTouchThreshold, itsPressThreshold);
         for (int i = 0; i < theLength; i++)
            aState.itsHistory[itsHistoryPointer][i] = theBuffer[i];
         // Subtracting the saved one-finger profile leaves peaks mainly from a second finger;
         // while the profile is zero this is the raw row.
         for (int anIndex = 0; anIndex < theLength; anIndex++)
            aState.itsModifiedData[anIndex] = theBuffer[anIndex] - aState.itsProfileData[anIndex];
         itsDualPeak.FindPeaks2(aState.itsLength, aState.itsModifiedData, itsModifiedPeaks);
         aState.itsPeak1D2.Init(itsModifiedPeaks.peakIndex0, itsModifiedPeaks.peakPos0, itsModifiedPeaks.peakValue0, itsTouchThreshold, itsPressThreshold);
         aState.itsPeak1D3.Init(itsModifiedPeaks.peakIndex1, itsModifiedPeaks.peakPos1, itsModifiedPeaks.peakValue1, itsTouchThreshold, itsPressThreshold);
         }
      if ((!theLast) || (theChannel < 1))
         return;
      int aPrimaryCount = 0;
      // Count 1 needs the first peak touched on both channels; a second peak with state above 1 on
      // either channel sets 2 instead.
      if (itsChannels[0].itsPeak1D0.GetState1D() > 0 && itsChannels[1].itsPeak1D0.GetState1D() > 0)
         aPrimaryCount = 1;
      if ((itsChannels[0].itsPeak1D1.GetState1D() > 1) || (itsChannels[1].itsPeak1D1.GetState1D() > 1))
         aPrimaryCount = 2;
      itsPrimaryCount[itsHistoryPointer] = aPrimaryCount;
      int aSecondaryCount = 0;
      // Same rule on the profile-subtracted peaks, used by Process to hold or drop the second
      // finger.
      if (itsChannels[0].itsPeak1D2.GetState1D() > 0 && itsChannels[1].itsPeak1D2.GetState1D() > 0)
         aSecondaryCount = 1;
      if ((itsChannels[0].itsPeak1D3.GetState1D() > 1) || (itsChannels[1].itsPeak1D3.GetState1D() > 1))
         aSecondaryCount = 2;
      itsSecondaryCount[itsHistoryPointer] = aSecondaryCount;
      Process();
      SendAB();
      // Advanced after Process, which reads this frame's counts at the current slot.
      itsHistoryPointer = (itsHistoryPointer + 1) & 0xff;
      }


   /**
    * Steps itsState once per frame from the current counts, then sets the fingers for the new
    * state; e.g. count 1 moves DFS_0 to DFS_0_1, and a second count of 1 reaches DFS_1, where
    * finger A tracks the primary peaks.
    */
   void Process()
      {
         boolean aWait = false;
         int aPrimaryCount = itsPrimaryCount[itsHistoryPointer];
         int aSecondaryCount = itsSecondaryCount[itsHistoryPointer];
         switch (itsState)
         {
         case DFS_RESET:
            if (aPrimaryCount == 0)
               itsState = DFS_0;
            break;
         case DFS_0:
            if (aPrimaryCount == 1)
               itsState = DFS_0_1;
            break;
         case DFS_0_1:
            if (aPrimaryCount == 1)
               itsState = DFS_1;
            else
               itsState = DFS_0;
            break;
         case DFS_1_0:
            if (aPrimaryCount == 0)
               itsState = DFS_0; 
            else
               itsState = DFS_1;
            break;
         case DFS_1:
            if (aPrimaryCount == 0)
               itsState = DFS_1_0; 
            else if (aPrimaryCount == 2)
               itsState = DFS_1_2;
            break;
         // Two fingers need count 2 now and count 1 half itsRate frames earlier; that older
         // frame's rows become both profiles, otherwise the state falls back to DFS_1.
         case DFS_1_2:
           itsState = DFS_1;
            if (aPrimaryCount == 2)
               {
               int aSamples = itsRate / 2;
               int aRetard = (int) CLAMP(aSamples, 0, 255);
               // Masking wraps the lookback: itsRate 60 at slot 5 gives aRetard 30 and anOffset (5
               // - 30) & 0xff = 231.
               int anOffset = (itsHistoryPointer - aRetard) & 0xff;
               if (itsPrimaryCount[anOffset] == 1)
                  {
                  itsChannels[0].CopyToProfile(anOffset);
                  itsChannels[1].CopyToProfile(anOffset);
                  itsState = DFS_2;
                  // The frame that captures the profile skips the finger update, because its
                  // modified peaks were found with the old profile.
                  aWait = true;
                  } 
               }
            break;
         case DFS_2:
            // Two-finger mode lasts while a touch remains and the secondary count is below 2;
            // DFS_2_RESET allows one frame to recover before a full reset.
            if (!((aPrimaryCount > 0) && (aSecondaryCount < 2)))
               itsState = DFS_2_RESET;
            break;
         case DFS_2_RESET:
            if ((aPrimaryCount > 0) && (aSecondaryCount < 2))
               itsState = DFS_2;
            else
               itsState = DFS_RESET;
            break;
         default:
            if (aPrimaryCount == 0)
               itsState = DFS_0;
           }
         if (aWait)
           return;
         // Transition states leave both fingers as they were, and DFS_2 leaves finger A at its
         // last DFS_1 position.
         switch (itsState)
         {
         case DFS_0_1:
         case DFS_1_0:
         case DFS_1_2:
         case DFS_2_RESET:
            break;
         case DFS_1:
            itsFingerA.Init(itsChannels[0].itsPeak1D0, itsChannels[1].itsPeak1D0);
            itsFingerB.Clear();
            break;
         case DFS_2:
            itsFingerB.Init(itsChannels[0].itsPeak1D2, itsChannels[1].itsPeak1D2);
            break;
         default:
            itsFingerA.Clear();
            itsFingerB.Clear();
         }
      }



      /**
       * Reused on every send, so each chain receives the same PointerAB object every frame.
       */
      PointerAB aPointerA = new PointerAB();
      PointerAB aPointerB = new PointerAB();
   /**
    * Both fingers are sent on every call, including cleared ones with state 0.
    */
   void SendAB()
      {
         aPointerA.State = itsFingerA.GetState2D();
         aPointerA.SA = itsFingerA.GetPeakA().GetPos();
         aPointerA.SB = itsFingerA.GetPeakB().GetPos();
         itsSnapA.Push(aPointerA);
         aPointerB.State = itsFingerB.GetState2D();
         aPointerB.SA = itsFingerB.GetPeakA().GetPos();
         aPointerB.SB = itsFingerB.GetPeakB().GetPos();
         itsSnapB.Push(aPointerB);
      }


   /**
    * Only one MouseItem slot is live at a time, chosen by whether pointer B is active.
    */
   public void Push(PointerXY thePointerXY, int theChannel)
      {
      if (theChannel > 0)
         itsPointerA.Copy(thePointerXY);
      else
         itsPointerB.Copy(thePointerXY);

      int aSelect = (itsPointerB.State > 0) ? 1 : 0;

      // A slot change steps the old slot's state down by one per send, places the new slot at its
      // pointer with state 0 and steps it up; e.g. State0 2 with pointer B state 2 gives five
      // sends.
      if (itsSelect != aSelect)
         {
         // transition
         if (itsSelect == 0)
            {
            // 0 -> 1
            while (itsMouseItem.State0 > 0)
               {
               itsMouseItem.State0--;
               Send();
               }
            itsMouseItem.BaseState1 = itsPointerB.BaseState;
            itsMouseItem.State1 = 0;
            itsMouseItem.SX1 = itsPointerB.SX;
            itsMouseItem.SY1 = itsPointerB.SY;
            Send();
            while (itsMouseItem.State1 < itsPointerB.State)
               {
               itsMouseItem.State1++;
               Send();
               }
            }
         else
            {
            // 1 -> 0
            while (itsMouseItem.State1 > 0)
               {
               itsMouseItem.State1--;
               Send();
               }
            itsMouseItem.BaseState0 = itsPointerA.BaseState;
            itsMouseItem.State0 = 0;
            itsMouseItem.SX0 = itsPointerA.SX;
            itsMouseItem.SY0 = itsPointerA.SY;
            Send();
            while (itsMouseItem.State0 < itsPointerA.State)
               {
               itsMouseItem.State0++;
               Send();
               }
            }
         }
      else
         {
         // no transition
         if (itsSelect == 0)
            {
            // Without a slot change the live slot takes its pointer's latest values and the other
            // slot keeps its last ones.
            itsMouseItem.BaseState0 = itsPointerA.BaseState;
            itsMouseItem.State0 = itsPointerA.State;
            itsMouseItem.SX0 = itsPointerA.SX;
            itsMouseItem.SY0 = itsPointerA.SY;
            Send();
            }
         else
            {
            itsMouseItem.BaseState1 = itsPointerB.BaseState;
            itsMouseItem.State1 = itsPointerB.State;
            itsMouseItem.SX1 = itsPointerB.SX;
            itsMouseItem.SY1 = itsPointerB.SY;
            Send();
            }
         }
      itsSelect = aSelect;
      }


   /**
    * Every send passes the same MouseItem object, with wheel 0 and the right button off.
    */
   void Send()
      {

      itsMouseItem.InputChannel = itsInputChannel;
      itsMouseItem.OutputChannel = itsOutputChannel;
      itsMouseItem.Wheel = 0.0f;
      itsMouseItem.RightButton = false;
      if (itsListener != null)
         itsListener.Push(itsMouseItem);
      }
      
      
         
   /**
    * Uses base, so Configure must have run first.
    */
   public void PollSlow()
      {
      itsRate = base.GetScanRate();
      }



      
   public int GetInputChannel()
      {
      return itsInputChannel;
      }
                  

   public void SetInputChannel(int theInputChannel)
      {
      itsInputChannel = theInputChannel;
      }
                  
   public void PollMedium() {}
   public void PollFast() {}
}
