package dsp;

import share.ShareManager;

public class DspFactory
{
    public static DspImpl Create(ShareManager theShareManager)
    {
		DspImpl itsDsp = new DspImpl(theShareManager);
        return itsDsp;
    }

    public static void Destroy(Object itsDsp)
    {
    }
}
