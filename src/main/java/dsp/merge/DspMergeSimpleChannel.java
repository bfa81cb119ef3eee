/*
 * Holds one input channel's latest block fields and 256-slot ring histories of peak-0 index,
 * value, position and touch and press flags, written by DspMergeSimple.Push and read by Process.
 */
package dsp.merge;

import app.Defines;

public class DspMergeSimpleChannel
implements Defines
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

  public DspMergeSimpleChannel()
  {
  }
}
