/*
 * Runs a three-touch calibration that turns measured AB pointer coordinates into screen XY
 * coordinates. PollSlow turns one-shot start and stop requests in the shared table into pending
 * flags. Update, fed by each pushed AB pointer sample, acts on those flags. A start saves the
 * current mapping and steps through Press0, Press1 and Press2, each taking the averaged samples of
 * one quadrant as the TL, TR or BL reference. After the third reference, Calibrate builds the
 * affine AB-to-XY matrix that Map applies, and Orient derives an orientation code from it. Holding
 * a touch inside the centre area aborts the sequence and restores the saved mapping.
 */
package dsp;

import CheckOs.CheckOsVersion;

import dsp.listeners.IPointerABListener;
import dsp.merge.ICalibrate;
import dsp.output.PointerAB;
import dsp.output.PointerXY;

import parser.SharePublicTable;

import winApi.WinTouchAPI;

/**
 *
 *
 *                  Quad
 *  --------------------    ..0,0
 * |                    |   ...
 * |            +       |   0.5
 * |         close      |  +<..0.5
 * |                    |   ...
 * |                    |   1,0
 *  --------------------    1,1
 *                  Quad
 *
 */
public class DspCalibrate extends IPointerABListener implements ICalibrate, IPrePostRead, IPoll
{
  /**
   * Orientation codes; Orient stores the plain numbers 1 to 4, which match CO_ATOP to CO_BBOTTOM.
   */
  private static final int CO_UNKNOWN = 0;
  private static final int CO_ATOP = 1;
  private static final int CO_ABOTTOM = 2;
  private static final int CO_BTOP = 3;
  private static final int CO_BBOTTOM = 4;

  /**
   * There is one area per screen quadrant plus a centre area; during a press state, a sample
   * inside the centre area is counted only there and never in a quadrant.
   */
  DspCalibrateArea         itsQuadArea[] = new DspCalibrateArea[4];
  DspCalibrateArea         itsCloseArea = new DspCalibrateArea();


  void SetSM(int theSM)
  {
    itsSM = theSM;
  }


  /**
   * Current state, one of the DCS_ values; Reset and Calibrated are the idle states, and the three
   * Press states collect references.
   */
  int    itsSM;

  /**
   * These flags are set by PollSlow and consumed by the next Update, so a start or stop takes
   * effect only once a pointer sample arrives.
   */
  boolean  itsPendingStart;
  boolean  itsPendingStop;
  /**
   * itsAB_XY is the live mapping used by Map; itsSafe_AB_XY and itsSafeRef hold the mapping and
   * the six measured reference values (TL, TR, BL as A,B pairs) taken at start, so a stop can
   * restore them.
   */
  Matrix3x3 itsAB_XY = new Matrix3x3();
  Matrix3x3 itsSafe_AB_XY = new Matrix3x3();
  float itsSafeRef[] = new float[6];

  int    itsOrient;

  final int DCS_Reset = 0;
  final int DCS_Calibrated = 1;
  final int DCS_Press0 = 2;
  final int DCS_Press1 = 3;
  final int DCS_Press2 = 4;

  /**
   * Decides whether the touch API is notified after a completed calibration.
   */
  CheckOsVersion ChkOs = new CheckOsVersion();


  //-------------------------------------------------------------------------------------------------
  public DspCalibrate(DspProcess base)
  {
    // Screen targets sit at 10% and 90% of each axis: TL (0.1,0.1), TR (0.9,0.1), BL (0.1,0.9).
    // The measured AB references start equal to them, so Calibrate on these defaults yields the
    // identity mapping and the Reset state.
    SharePublicTable.m.calibRefTL.SX.setValue(0.10f);
    SharePublicTable.m.calibRefTL.SY.setValue(0.10f);
    SharePublicTable.m.calibRefTR.SX.setValue(0.90f);
    SharePublicTable.m.calibRefTR.SY.setValue(0.10f);
    SharePublicTable.m.calibRefBL.SX.setValue(0.10f);
    SharePublicTable.m.calibRefBL.SY.setValue(0.90f);
    SharePublicTable.m.calibRefTL.SA.setValue(0.10f);
    SharePublicTable.m.calibRefTL.SB.setValue(0.10f);
    SharePublicTable.m.calibRefTR.SA.setValue(0.90f);
    SharePublicTable.m.calibRefTR.SB.setValue(0.10f);
    SharePublicTable.m.calibRefBL.SA.setValue(0.10f);
    SharePublicTable.m.calibRefBL.SB.setValue(0.90f);

    SharePublicTable.m.calibRefBL.save();
    SharePublicTable.m.calibRefTL.save();
    SharePublicTable.m.calibRefTR.save();

    // close center area
    itsCloseArea.Config(0.500, 0.500, 0.100, 0.100);

    // 4 quad close areas
    for (int i = 0; i < 4; i++)
    {
      itsQuadArea[i] = new DspCalibrateArea();
    }
    // Each quadrant spans 0.25 on either side of its centre. Index 0 is low A and low B, 1 is low
    // A and high B, 2 is high A and low B, and 3 is high on both, so XOR with 3 gives the
    // diagonally opposite quadrant. The centre area configured above spans 0.4 to 0.6 on both axes
    // and overlaps all four quadrants.
    itsQuadArea[0].Config(0.25, 0.25, 0.25, 0.25);
    itsQuadArea[1].Config(0.25, 0.75, 0.25, 0.25);
    itsQuadArea[2].Config(0.75, 0.25, 0.25, 0.25);
    itsQuadArea[3].Config(0.75, 0.75, 0.25, 0.25);

    SetSM(DCS_Reset);
    itsPendingStart = false;
    itsPendingStop = false;
    itsOrient = CO_UNKNOWN;

    // Registration on the hub's slow list is what makes PollSlow run.
    base.itsHub.RegisterSlow(this);
  }



  //-------------------------------------------------------------------------------------------------


  int GetSM()
  {
    return itsSM;
  }


  boolean IsIdle()
  {
    boolean anIdle = ((itsSM == DCS_Reset)    ||
                      (itsSM == DCS_Calibrated));
    return anIdle;
  }


  boolean IsPress()
  {
    boolean aPress = ((itsSM == DCS_Press0) ||
                      (itsSM == DCS_Press1) ||
                      (itsSM == DCS_Press2));
    return aPress;
  }

  //-------------------------------------------------------------------------------------------------


  @Override
  public boolean IsCalibrated()
  {
    boolean aCalibrated = (itsSM == DCS_Calibrated);
    return aCalibrated;
  }


  int GetOrient()
  {
    return itsOrient;
  }


  //-------------------------------------------------------------------------------------------------


  @Override
  public void PollSlow()
  {
    boolean anIdle = IsIdle();

    // Each request is one-shot: its valid flag is cleared and saved at once so it is consumed only
    // once. A start is honoured only when idle, and a stop only during a press state.
    if (SharePublicTable.m.calibrateStart.header.valid == 1)
    {
      SharePublicTable.m.calibrateStart.header.valid = 0;
      SharePublicTable.m.calibrateStart.save();
      if (anIdle)
      {
        // A start also cancels any stop that was still pending.
        itsPendingStart = true;
        itsPendingStop = false;
      }
    }

    if (SharePublicTable.m.calibrateStop.header.valid == 1)
    {
      SharePublicTable.m.calibrateStop.header.valid = 0;
      SharePublicTable.m.calibrateStop.save();
      if (!anIdle)
      {
        itsPendingStop = true;
      }
    }
  }


  //-------------------------------------------------------------------------------------------------


  @Override
  public void Push(PointerAB theCalibFinger)
  {
    // Every pointer sample drives the state machine, whether or not it is pressed.
    Update(theCalibFinger);
  }


  //-------------------------------------------------------------------------------------------------
  // Update has 3 sections
  // 1. state independent update processing
  // 2. state dependent update processing
  // 3. save data as required

  void Update(PointerAB thePointer)
  {
    boolean aChange = false;
    boolean anIdle = IsIdle();
    int aCloseCount;
    int aQuadIndex;
    // These hold the largest save count among unlocked quadrants and its index; -1 means no
    // quadrant has samples yet.
    int aMaxQuadSaveCount = 0;
    int aMaxQuadIndex = -1;

    // 1. state independent update processing
    if (!anIdle)
    {
      // A pending stop takes priority, so samples arriving in the same call are not gathered.
      if (itsPendingStop)
      {// change state handler
        aChange = true;
        itsPendingStop = false;
        // The matrix is restored before Orient so the orientation matches the mapping that is back
        // in use.
        itsAB_XY.M(itsSafe_AB_XY);
        Orient();
        itsCloseArea.Lock(false);
        // Aborting restores the matrix and the measured references saved at start and clears the
        // unlocked areas, so a partial calibration never replaces the previous one.
        SharePublicTable.m.calibRefTL.SA.setValue(itsSafeRef[0]);
        SharePublicTable.m.calibRefTL.SB.setValue(itsSafeRef[1]);
        SharePublicTable.m.calibRefTR.SA.setValue(itsSafeRef[2]);
        SharePublicTable.m.calibRefTR.SB.setValue(itsSafeRef[3]);
        SharePublicTable.m.calibRefBL.SA.setValue(itsSafeRef[4]);
        SharePublicTable.m.calibRefBL.SB.setValue(itsSafeRef[5]);
        itsCloseArea.SaveClear();
        for (aQuadIndex = 0; aQuadIndex < 4; aQuadIndex++)
        {
          itsQuadArea[aQuadIndex].Lock(false);
          itsQuadArea[aQuadIndex].SaveClear();
        }
        SharePublicTable.m.calibState.Config(false, 0, itsOrient);
        SharePublicTable.m.calibRefTL.Config(false, 0, false, false);
        SharePublicTable.m.calibRefTR.Config(false, 0, false, false);
        SharePublicTable.m.calibRefBL.Config(false, 0, false, false);

        // An identity mapping means no real calibration exists, so the state returns to Reset
        // rather than Calibrated.
        SetSM(itsAB_XY.IsIdentity() ? DCS_Reset : DCS_Calibrated);
      }
      else if (thePointer.State > 1)
      {// normal update processing AB inputs require state Press[0,1,2]
        // The centre check comes first, so a touch near the middle feeds only the abort counter
        // and never a reference.
        if (itsCloseArea.IsInside(thePointer))
        {// near the center
          itsCloseArea.SaveIfInside(thePointer);
          aCloseCount = itsCloseArea.GetSaveCount();
          SharePublicTable.m.calibState.Config(true, aCloseCount, itsOrient);

          // More than 100 centre samples (the 101st) request an abort, which is carried out at the
          // start of the next Update.
          if (aCloseCount > 100)
          {// change state handler
            itsPendingStop = true;
          }
        }
        else if (IsPress())
        {// not near the center
          itsQuadArea[0].SaveIfInside(thePointer);
          itsQuadArea[1].SaveIfInside(thePointer);
          itsQuadArea[2].SaveIfInside(thePointer);
          itsQuadArea[3].SaveIfInside(thePointer);
        }
      } // end normal update processing AB inputs
      // Locked quadrants report a count of 0, so this picks the busiest unlocked quadrant, and the
      // strict comparison keeps the lower index on a tie. For example, counts 0, 40, 40, 7 give
      // index 1.
      for (aQuadIndex = 0; aQuadIndex < 4; aQuadIndex++)
      {
        if (aMaxQuadSaveCount < itsQuadArea[aQuadIndex].GetSaveCount())
        {
          aMaxQuadSaveCount = itsQuadArea[aQuadIndex].GetSaveCount();
          aMaxQuadIndex = aQuadIndex;
        }
      }
    }
    else if (itsPendingStart)
    {// change state handler
      itsPendingStart = false;
      // The current matrix and references are kept so that a stop during the press states can
      // restore them.
      itsSafe_AB_XY.M(itsAB_XY);
      itsSafeRef = new float[] {SharePublicTable.m.calibRefTL.SA.getValue(), SharePublicTable.m.calibRefTL.SB.getValue(),
                                SharePublicTable.m.calibRefTR.SA.getValue(), SharePublicTable.m.calibRefTR.SB.getValue(),
                                SharePublicTable.m.calibRefBL.SA.getValue(), SharePublicTable.m.calibRefBL.SB.getValue()};
      itsCloseArea.Lock(false);
      itsCloseArea.SaveClear();
      for (aQuadIndex = 0; aQuadIndex < 4; aQuadIndex++)
      {
        itsQuadArea[aQuadIndex].Lock(false);
        itsQuadArea[aQuadIndex].SaveClear();
      }
      // Only TL is shown as active at start; TR and BL become active in the later press states.
      SharePublicTable.m.calibState.Config(true, 0, itsOrient);
      SharePublicTable.m.calibRefTL.Config(true, 0, true, false);
      SharePublicTable.m.calibRefTR.Config(false, 0, false, false);
      SharePublicTable.m.calibRefBL.Config(false, 0, false, false);

      SetSM(DCS_Press0);
      aChange = true;
    } // end state independent update processing

    // 2. state dependent update processing
    switch (GetSM())
    {
      case DCS_Reset:
      case DCS_Calibrated:
        // normal state requiring no action
        break;
        
      case DCS_Press0:
        // In each press state the busiest quadrant's count is published as progress. Once it
        // passes 100, that quadrant is locked and its average becomes the reference; reading after
        // locking works because GetAveSA and GetAveSB ignore the lock.
        SharePublicTable.m.calibRefTL.Config(true, aMaxQuadSaveCount, true, false);
        if (aMaxQuadSaveCount > 100)
        {// change state handler

          aChange = true;
          itsQuadArea[aMaxQuadIndex].Lock(true);
          SharePublicTable.m.calibRefTL.SA.setValue(itsQuadArea[aMaxQuadIndex].GetAveSA());
          SharePublicTable.m.calibRefTL.SB.setValue(itsQuadArea[aMaxQuadIndex].GetAveSB());
          // Clearing skips locked areas, so the chosen quadrant keeps its sums while the others
          // restart from zero for the next reference.
          for (aQuadIndex = 0; aQuadIndex < 4; aQuadIndex++)
          {
            itsQuadArea[aQuadIndex].SaveClear();
          }
          // Locking the diagonally opposite quadrant as well leaves the two remaining quadrants
          // for TR and BL; for example, TL taken from quadrant 0 also locks quadrant 3.
          itsQuadArea[aMaxQuadIndex ^ 3].Lock(true);
          SharePublicTable.m.calibRefTL.Config(false, 0, false, false);
          SharePublicTable.m.calibRefTR.Config(true, 0, true, false);
          SetSM(DCS_Press1);
        }
        break;

      case DCS_Press1:
        SharePublicTable.m.calibRefTR.Config(true, aMaxQuadSaveCount, true, false);
        if (aMaxQuadSaveCount > 100)
        {// change state handler
          aChange = true;
          itsQuadArea[aMaxQuadIndex].Lock(true);
          SharePublicTable.m.calibRefTR.SA.setValue(itsQuadArea[aMaxQuadIndex].GetAveSA());
          SharePublicTable.m.calibRefTR.SB.setValue(itsQuadArea[aMaxQuadIndex].GetAveSB());
          for (aQuadIndex = 0; aQuadIndex < 4; aQuadIndex++)
          {
            itsQuadArea[aQuadIndex].SaveClear();
          }
          SharePublicTable.m.calibRefTR.Config(false, 0, false, false);
          SharePublicTable.m.calibRefBL.Config(true, 0, true, false);
          SetSM(DCS_Press2);
        }
        break;

      case DCS_Press2:
        SharePublicTable.m.calibRefBL.Config(true, aMaxQuadSaveCount, true, false);
        if (aMaxQuadSaveCount > 100)
        {// change state handler
          aChange = true;
          itsQuadArea[aMaxQuadIndex].Lock(true);
          SharePublicTable.m.calibRefBL.SA.setValue(itsQuadArea[aMaxQuadIndex].GetAveSA());
          SharePublicTable.m.calibRefBL.SB.setValue(itsQuadArea[aMaxQuadIndex].GetAveSB());
          // Calibrate builds the mapping from all three references and moves the state to
          // Calibrated or Reset, which ends the press sequence; the safe copy is then set to match
          // the new mapping.
          Calibrate();
          itsSafe_AB_XY.M(itsAB_XY);
          if (ChkOs.IsOsWin7Abv()){
        	  UpdateOrienatationAfterCalibration();
          }
          SharePublicTable.m.calibrateComplete.activate();
        }
        break;

      // Any unexpected state value falls back to Reset.
      default:
        SetSM(DCS_Reset);
        break;
    }

    // 3. save data as required
    // forced data save
    if (aChange)
    {
      // Progress counts written by Config on ordinary samples reach storage when a transition sets
      // aChange.
      SharePublicTable.m.calibState.save();
      SharePublicTable.m.calibRefTL.save();
      SharePublicTable.m.calibRefTR.save();
      SharePublicTable.m.calibRefBL.save();
    }
  }

  /**
   * Sends a reset of all mouse values to the touch API after calibration.
   */
  private void UpdateOrienatationAfterCalibration()
  {
	  // This call is made only when IsOsWin7Abv returns true.
	  WinTouchAPI api = WinTouchAPI.getInstance();
	  int[] mouseValues = new int[4];
	  mouseValues[3] = -1;
	  mouseValues[2] = -1;
	  mouseValues[1] = -1;
	  mouseValues[0] = -1;
	  api.SendMouseValues(mouseValues);
  }


  @Override
  public void PreRead()
  {
  }


  @Override
  public void PostRead()
  {
    // Rebuilds the mapping from the references currently in the shared table, then stores the
    // orientation that Orient computed along with the calibration state.
    Calibrate();
    if (itsAB_XY.IsIdentity())
    {
      SetSM(DCS_Reset);
    }
    else
    {
      SetSM(DCS_Calibrated);
    }
    SharePublicTable.m.calibState.Orient = itsOrient;
    SharePublicTable.m.calibState.save();
  }


  //-------------------------------------------------------------------------------------------------
  // Computes the AB to XY mapping from the three reference points (TL, TR, BL).
  public void Calibrate()
  {
    // Three points fix an affine map. Each matrix sends unit coordinates (u,v) to TL + u*(TR-TL) +
    // v*(BL-TL), one for screen XY and one for measured AB, and inverting the AB matrix then
    // multiplying gives AB to XY. For example, with measured TL (0.2,0.2), TR (0.8,0.2), BL
    // (0.2,0.8) and the default targets, A=0.8 gives u=1 and X=0.9.
    float aTLSA = SharePublicTable.m.calibRefTL.SA.getValue();
    float aTLSB = SharePublicTable.m.calibRefTL.SB.getValue();
    float aTRSA = SharePublicTable.m.calibRefTR.SA.getValue();
    float aTRSB = SharePublicTable.m.calibRefTR.SB.getValue();
    float aBLSA = SharePublicTable.m.calibRefBL.SA.getValue();
    float aBLSB = SharePublicTable.m.calibRefBL.SB.getValue();

    float aTLSX = SharePublicTable.m.calibRefTL.SX.getValue();
    float aTLSY = SharePublicTable.m.calibRefTL.SY.getValue();
    float aTRSX = SharePublicTable.m.calibRefTR.SX.getValue();
    float aTRSY = SharePublicTable.m.calibRefTR.SY.getValue();
    float aBLSX = SharePublicTable.m.calibRefBL.SX.getValue();
    float aBLSY = SharePublicTable.m.calibRefBL.SY.getValue();

    // XY reference
    Matrix3x3 aI_XY = new Matrix3x3();
    aI_XY.M(aTRSX - aTLSX, aBLSX - aTLSX, aTLSX,
           aTRSY - aTLSY, aBLSY - aTLSY, aTLSY,
           0,             0,             1.0f);
    // AB measured
    Matrix3x3 aI_AB = new Matrix3x3();
    aI_AB.M(aTRSA - aTLSA, aBLSA - aTLSA, aTLSA,
           aTRSB - aTLSB, aBLSB - aTLSB, aTLSB,
           0, 0, 1.0f);
    Matrix3x3 aAB_I = new Matrix3x3();
    aAB_I.Inv(aI_AB);
    Matrix3x3 aAB_XY = new Matrix3x3();
    aAB_XY.Mult(aI_XY, aAB_I);
    itsAB_XY.M(aAB_XY);
    // Orient reads the new matrix, so it must follow the update of itsAB_XY.
    Orient();

    SharePublicTable.m.calibRefBL.save();
    SharePublicTable.m.calibRefTL.save();
    SharePublicTable.m.calibRefTR.save();
    SharePublicTable.m.calibState.save();

    if (itsAB_XY.IsIdentity())
    {
      SetSM(DCS_Reset);
    }
    else
    {
      SetSM(DCS_Calibrated);
    }
  }


  /**
   * Scratch results for Orient, overwritten on every call.
   */
  float theresult1[] = new float[3];
  float theresult2[] = new float[3];


  void Orient()
  {
    // Orient also resets the reference configs, setting TL as it is at start and making TR and BL
    // inactive.
    SharePublicTable.m.calibRefTL.Config(true, 0, true, false);
    SharePublicTable.m.calibRefTR.Config(false, 0, false, false);
    SharePublicTable.m.calibRefBL.Config(false, 0, false, false);

    Matrix3x3 aXY_AB = new Matrix3x3();
    // The inverse maps screen points back to AB, and the points X=0,Y=0 and X=0,Y=1 show which AB
    // axis runs along screen Y and in which direction. Codes 1 and 2 mean A changes more, and 3
    // and 4 mean B does; for the default identity mapping the AB points are (0,0) and (0,1), which
    // gives 3.
    aXY_AB.Inv(itsAB_XY);
    float aZ = 1.0f;
    aXY_AB.Mult(0.0f, 0.0f, aZ, theresult1);
    aXY_AB.Mult(0.0f, 1.0f, aZ, theresult2);
    int    anOrient;
    if (Math.abs(theresult1[0] - theresult2[0]) > Math.abs(theresult1[1] - theresult2[1]))
    {// X0 (left)  or  X1 (right)
      if (theresult1[0] < theresult2[0])
      {// bottom of X1 (right)  top of X0 (left)
        anOrient = 1;
      } // end bottom of X1 (right)  top of X0 (left)
      else
      {// top of X1   bottom of X0
        anOrient = 2;
      }// end (top of X1   bottom of X0)
    }// end X0 (left)  or  X1 (right)
    else
    {// Y0 (top)  or  Y1 (bottom)
      if (theresult1[1] < theresult2[1])
      {//  left of Y1   right of Y0
        anOrient = 3;
      }
      else
      {// right of Y1   left of X0
        anOrient = 4;
      }
    } // end Y0 (top)  or  Y1 (bottom)
    itsOrient = anOrient;
  }


  @Override
  public void Map(PointerAB thePAB, PointerXY thePXY)
  {
    // assume Z=1
    final float aSC = 1.0f;
    // Copy runs before MultPXY so the copy does not overwrite the mapped coordinates; the
    // homogeneous coordinate is 1.
    thePXY.Copy(thePAB);
    itsAB_XY.MultPXY(thePAB.SA, thePAB.SB, aSC, thePXY);
  }

  @Override
  public void PollFast()
  {
    /* not implemented :) */
  }

  @Override
  public void PollMedium()
  {
    /* not implemented :) */
  }
}
