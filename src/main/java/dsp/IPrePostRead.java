/*
 * Paired hooks that run before and after a read.
 */
package dsp;

public interface IPrePostRead
{
	public void PreRead();
	public void PostRead();
}
