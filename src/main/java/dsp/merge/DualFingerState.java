/*
 * Empty class in the merge package, with no fields or methods.
 */
package dsp.merge;

public class DualFingerState
{
}
