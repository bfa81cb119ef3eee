/*
 * Accumulates AB samples that fall strictly inside a rectangle, so their average can serve as a
 * calibration reference. Save adds to running sums, up to AREA_SAVE_MAX samples. Lock freezes the
 * area: a locked area takes no samples, ignores SaveClear and reports a count of 0, yet still
 * returns its averages.
 */
package dsp;

import app.Defines;

import dsp.output.PointerAB;

public class DspCalibrateArea implements Defines
{
  // data
  float    itsLoA;
  float    itsLoB;
  float    itsHiA;
  float    itsHiB;
  boolean  itsLocked;
  int      itsSaveCount;
  float    itsSumSA;
  float    itsSumSB;


  // methods
  void Config(double theCenterA, double theCenterB, 
              double theRangeA, double theRangeB)
  {
    // Bounds are the centre plus or minus the range; for example, centre 0.25 and range 0.25 give
    // bounds 0 and 0.5.
    itsLoA = (float)(theCenterA - theRangeA);
    itsLoB = (float)(theCenterB - theRangeB);
    itsHiA = (float)(theCenterA + theRangeA);
    itsHiB = (float)(theCenterB + theRangeB);
  }


  void SaveIfInside(PointerAB thePointer)
  {
    if (thePointer.State > 1)
    {
      if (IsInside(thePointer.SA, thePointer.SB))
      {
        Save(thePointer);
      }
    }
  }

  
  boolean IsInside(PointerAB thePointer)
  {
    return IsInside(thePointer.SA, thePointer.SB);
  }


  boolean IsInside(float theSA, float theSB)
  {
    // Bounds are exclusive, so a point exactly on an edge, such as 0.5 between two quadrants, is
    // outside both.
    if ((itsLoA < theSA) &&
        (theSA < itsHiA) &&
        (itsLoB < theSB) &&
        (theSB < itsHiB))
    {
      return true;
    }
    return false;
  }


  void SaveClear()
  {
    if (!itsLocked)
    {
      itsSumSA = 0.0f;
      itsSumSB = 0.0f;
      itsSaveCount = 0;
    }
  }


  void Save(PointerAB thePointer)
  {
    Save(thePointer.SA, thePointer.SB);
  }


  void Save(float theSA, float theSB)
  {
    if (!itsLocked &&
        (itsSaveCount < AREA_SAVE_MAX))
    {
      itsSumSA += theSA;
      itsSumSB += theSB;
      itsSaveCount++;
    }
  }


  int GetSaveCount()
  {
    int aReturn=0;
    if (!itsLocked)
    {
      aReturn = itsSaveCount;
    }
    return aReturn;
  }

  
  void Lock(boolean theLock)
  {
    itsLocked = theLock;
  }


  float GetAveSA()
  {
    float aReturn=0.0f;
    if (itsSaveCount>0) aReturn = itsSumSA/itsSaveCount;
    return aReturn;
  }


  float GetAveSB()
  {
    float aReturn=0.0f;
    if (itsSaveCount>0) aReturn = itsSumSB/itsSaveCount;
    return aReturn;
  }
}
