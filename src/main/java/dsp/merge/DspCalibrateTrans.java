package dsp.merge;

import dsp.listeners.IPointerABListener;
import dsp.listeners.IPointerXYListener;
import dsp.output.PointerAB;
import dsp.output.PointerXY;

import general.ArList;

/**
 * The Class DspCalibrateTrans.
 */
public class DspCalibrateTrans extends IPointerABListener 

{
	
	/** The its calibrate. */
	ICalibrate itsCalibrate;
	
	/** The its pointer xy. */
	PointerXY itsPointerXY = new PointerXY();

	/** The xylisteners. */
	protected ArList<IPointerXYListener> xylisteners = new ArList<IPointerXYListener>();
	/**
	 * Adds the listener.
	 * 
	 * @param listener the listener
	 */
	public void AddListener(IPointerXYListener listener)
	{ xylisteners.add(listener); }
	
	/**
	 * Instantiates a new dsp calibrate trans.
	 * 
	 * @param theCalibrate the the calibrate
	 */
	DspCalibrateTrans(ICalibrate theCalibrate)
	{
		itsCalibrate = theCalibrate;
	}

	@Override
	public void Push(PointerAB thePointerAB)
	{
		if (thePointerAB != null)
		{
			if (itsCalibrate != null)
			{
				// The output is cleared first, so an uncalibrated input still produces a sent,
				// empty XY pointer.
				itsPointerXY.Clear();
				if (itsCalibrate.IsCalibrated())
				{
					itsCalibrate.Map(thePointerAB, itsPointerXY);
				}
				// Listeners get a pointer on every input once a calibration object exists,
				// calibrated or not.
				Send();
			}
		}
	}
	
	
	/**
	 * Send.
	 */
	void Send()
	{
		for (int anIndex = 0; anIndex < xylisteners.size(); anIndex++)
		{
			xylisteners.get(anIndex).Push(itsPointerXY);
		}
	}
	
}
