/*
 * Empty class in the queue package, with no fields or methods.
 */
package dsp.queue;

public class DspMouseOutputQueue
{
}
