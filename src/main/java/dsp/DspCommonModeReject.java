/*
 * Filters each pushed float block and forwards it to every registered listener, with the channel,
 * last flag, max and noise unchanged. A 64-value block has both group means removed and is shifted
 * so its minimum is 0; other lengths are copied unchanged. Null or empty blocks are forwarded
 * exactly as received.
 */
package dsp;

import app.Defines;

import dsp.listeners.IFloatMaxNoiseListener;

import share.cpp;

/**
 * Cancels common mode noise on an 8x8 block of sensors by subtracting
 * the row and column means, then offsets the result so its minimum is 0.
 * Other lengths are passed through unchanged.
 */
public class DspCommonModeReject extends cpp implements IFloatMaxNoiseListener,Defines
{
   /**
    * Output buffer shared by every push: listeners receive this same array, whose contents the
    * next Push replaces. A copied block must not exceed its 128 values.
    */
   float[]      itsBuffer = new float[128];


  public void ClearListeners()
  {
    while (listeners.size() > 0)
    {
      listeners.remove(0);
    }
  }


  @Override
  public void AddListener(IFloatMaxNoiseListener theListener)
  {
    listeners.add(theListener);
  }


  void Send(int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
  {
    IFloatMaxNoiseListener l;
    int anIndex;
    for (anIndex = 0; anIndex < listeners.size(); anIndex++)
    {
      l = listeners.get(anIndex);
      l.Push(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
    }

  }


  public DspCommonModeReject(DspProcess base)
  {

  }


  @Override
  public void Push(int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
  {
    if ((theLength > 0) &&
        (theBuffer != null))
    {
      Filter(theLength, theBuffer);
      Send(theLength, itsBuffer, theChannel, theLast, theMax, theNoise);
    }
    else
    {
      Send(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
    }
  }


  void Filter(int theLength, float[] theSrc)
  {
    // Value k sits at outer index k/8 and inner index k%8; aSumX averages the 8 consecutive values
    // of an outer group, and aSumY averages the 8 values spaced 8 apart.
    if (theLength == 64)
    {
      float[] aSumX = new float[8];
      float[] aSumY = new float[8];
      int anIndex;
      int anIndexX;
      int anIndexY;
      int aPos = 0;
      for (anIndex = 0; anIndex < 8; anIndex++)
      {
        aSumX[anIndex] = aSumY[anIndex] = 0;
      }
      // calc
      for (anIndexX = 0; anIndexX < 8; anIndexX++)
      {
        for (anIndexY = 0; anIndexY < 8; anIndexY++)
        {
          float aValue = theSrc[aPos];
          aSumX[anIndexX] += aValue;
          aSumY[anIndexY] += aValue;
          aPos++;
        }
      }
      for (anIndex = 0; anIndex < 8; anIndex++)
      {
        aSumX[anIndex] /= 8.0f;
        aSumY[anIndex] /= 8.0f;
      }

      // subtract
      aPos = 0;
      for (anIndexX = 0; anIndexX < 8; anIndexX++)
      {
        for (anIndexY = 0; anIndexY < 8; anIndexY++)
        {
          float aValue = theSrc[aPos];
          // Both means are subtracted, so a block of all 5 gives 5-5-5 = -5 everywhere, which the
          // minimum offset then lifts to 0.
          aValue -= aSumX[anIndexX];
          aValue -= aSumY[anIndexY];
          itsBuffer[aPos] = aValue;
          aPos++;
        }
      }

      // select min
      float aMin = itsBuffer[0];
      for (anIndex = 0; anIndex < 64; anIndex++)
      {
        if (aMin > itsBuffer[anIndex])
        {
          aMin = itsBuffer[anIndex];
        }
      }

      // offset to 0
      for (anIndex = 0; anIndex < 64; anIndex++)
      {
        itsBuffer[anIndex] -= aMin;
      }

    }
    else
    {
      System.arraycopy(theSrc,0,itsBuffer,0,theLength);
    }
  }
}
