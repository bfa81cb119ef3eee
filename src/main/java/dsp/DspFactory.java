/*
 * Creates the DspImpl for a ShareManager; Destroy takes no action.
 */
package dsp;

import share.ShareManager;

public class DspFactory
{
    public static DspImpl Create(ShareManager theShareManager)
    {
        return new DspImpl(theShareManager);
    }

    public static void Destroy(Object theDsp)
    {
    }
}
