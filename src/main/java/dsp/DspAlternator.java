/*
 * Deals non-empty byte blocks to its listeners in turn, one listener per push, so with three
 * listeners the blocks go to 0, 1, 2, 0 and so on. A null or empty block is instead sent to every
 * listener with length 0, and the last listener gets the last flag. The polling methods do
 * nothing.
 */
package dsp;

import dsp.listeners.ICharListener;


public class DspAlternator extends ICharListener implements IPoll
{
  private int      itsListenerIndex;


  public DspAlternator(DspProcess base)
  {

  }


  @Override
  public void Push(int theLength, int theDataSize, byte[] theBuffer, int theChannel, boolean theLast)
  {
    ICharListener li;
    theDataSize = (theDataSize == 2) /* do not assume 4 bytes. */? 2 : 1;

    if (theBuffer == null || theLength <= 0)
    {
      for (int i = 0; i < listeners.size(); i++)
      {
        listeners.get(i).Push(0, theDataSize, null, i, i == listeners.size() - 1);
      }
      return;
    }

    if (listeners.size() > 0)
    {
      li = listeners.get(itsListenerIndex);
      if (li != null)
      {
        // The listener's own index is passed in place of theChannel.
        li.Push(theLength, theDataSize, theBuffer, itsListenerIndex, itsListenerIndex == listeners.size() - 1);
      }
      itsListenerIndex++;
      itsListenerIndex %= listeners.size();
    }
  }


  @Override
  public void PollFast()
  {

  }


  @Override
  public void PollMedium()
  {

  }


  @Override
  public void PollSlow()
  {

  }
}
