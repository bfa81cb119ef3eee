/*
 * Reports whether calibration is ready and maps an A/B pointer into a given X/Y pointer.
 */
package dsp.merge;

import dsp.output.PointerAB;
import dsp.output.PointerXY;

public interface ICalibrate
{
	boolean IsCalibrated();
	void Map(PointerAB theFingerAB, PointerXY theFingerXY);
}
