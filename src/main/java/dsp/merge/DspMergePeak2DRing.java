/*
 * Keeps the last eight DspPeak2D values in a ring, copying into preallocated entries. Pop reads
 * the middle stored entry without removing it, and IsStable reports whether a full ring held both
 * peaks steady and strong.
 */
package dsp.merge;

public class DspMergePeak2DRing
{
  private static final int RING_SIZE = 8;
  private static final float RING_THRESHOLD = 10.0f;

  DspPeak2D[] itsRing = new DspPeak2D[RING_SIZE];
  int itsLength;
  int itsInput;

  // c'tor
  DspMergePeak2DRing()
    {
    Clear();
    for (int i = 0; i < RING_SIZE; i++)
      itsRing[i] = new DspPeak2D();
    }

  void Clear()
    {
    itsLength = 0;
    itsInput = 0;
    }

  void Push(DspPeak2D theValue)
    {
    itsRing[itsInput].Copy(theValue);
    itsInput = (itsInput + 1) % RING_SIZE;
    if (itsLength < RING_SIZE)
       itsLength++;
    }


  boolean Pop(DspPeak2D theValue)
    {
    boolean aReturn = false;
    if (itsLength > 0)
       {
       aReturn = true;
       // Picks the entry length/2 back from the next write slot: a full ring with itsInput 3 gives
       // (8 + 3 - 4) % 8 = 7; three entries with itsInput 3 give slot 2, the middle of slots 0 to
       // 2.
       int anOffset = (RING_SIZE + itsInput - (itsLength / 2)) % RING_SIZE;
       theValue.Copy(itsRing[anOffset]);
       }
    return aReturn;
    }


  boolean IsStable()
    {
    boolean aReturn = false;
    if (itsLength == RING_SIZE)
      {
      DspPeak2D aPeak = itsRing[0];
      int aMinA = aPeak.GetPeakA().GetIndex();
      int aMaxA = aMinA;
      int aMinB = aPeak.GetPeakB().GetIndex();
      int aMaxB = aMinB;
      int aThresholdCountA = 0;
      int aThresholdCountB = 0;
      for(int anIndex = 0; anIndex < itsLength; anIndex++)
      {
        aPeak = itsRing[anIndex];
        int anA = aPeak.GetPeakA().GetIndex();
        int aB = aPeak.GetPeakB().GetIndex();
        if (aMinA > anA)
           aMinA = anA;
        if (aMaxA < anA)
           aMaxA = anA;
        if (aMinB > aB)
           aMinB = aB;
        if (aMaxB < aB)
           aMaxB = aB;
        if (aPeak.GetPeakA().GetValue() > RING_THRESHOLD)
           aThresholdCountA++;
        if (aPeak.GetPeakB().GetValue() > RING_THRESHOLD)
           aThresholdCountB++;
        }
      // Stable only when all eight entries have both indexes at zero or above, each index spread
      // over at most one step, and every value above RING_THRESHOLD.
      aReturn = (aMinA >= 0) && (aMinB >= 0)
             && ((aMaxA - aMinA) <= 1)
             && ((aMaxB - aMinB) <= 1)
             && (aThresholdCountA == itsLength)
             && (aThresholdCountB == itsLength);
      }
    return aReturn;
    }
}
