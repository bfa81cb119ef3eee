/*
 * Callbacks at three rates, which DspHub drives for each object registered with it.
 */
package dsp;

public interface IPoll
{
	void PollFast();
	void PollMedium();
	void PollSlow();
}
