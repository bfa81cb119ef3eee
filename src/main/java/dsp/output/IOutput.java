/*
 * Read access to the output settings: mode, enable flag, selected channel and Win7 flag.
 */
package dsp.output;

public interface IOutput
{
	
	int		GetMode();
	boolean	GetEnable();
	int		GetSelection();
	int 	GetWin7();
}
