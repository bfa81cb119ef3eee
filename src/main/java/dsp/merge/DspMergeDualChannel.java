/*
 * Holds one scan channel's latest peaks, a 256-frame ring of raw rows and a profile row;
 * CopyToProfile copies one stored frame into the profile, which DspMergeDual subtracts from later
 * rows.
 */
package dsp.merge;

import app.Defines;

public class DspMergeDualChannel implements Defines
{
   int        itsLength;
   int        itsChannel;
   boolean    itsLast;
   DspPeak1D  itsPeak1D0          = new DspPeak1D();
   DspPeak1D  itsPeak1D1          = new DspPeak1D();
   DspPeak1D  itsPeak1D2          = new DspPeak1D();
   DspPeak1D  itsPeak1D3          = new DspPeak1D();
   /**
    * Rows are indexed by frame slot 0 to 255, then by position.
    */
   float[][]  itsHistory          = new float[256][128];
   float[]    itsProfileData      = new float[128];
   float[]    itsModifiedData     = new float[128];

   // c'tor
   DspMergeDualChannel()
      {
      ClearProfile();
      }


   void ClearProfile()
      {
      for (int i = 0; i < 128; i++)
         {
         itsProfileData[i] = 0.0f;
         }
      }


   void CopyToProfile(int theOffset)
      {
      for (int i = 0; i < 128; i++)
         {
         itsProfileData[i] = itsHistory[theOffset][i];
         }
      }

   }
