package dsp.merge;

import app.Defines;

import dsp.DspPeak;
import dsp.DspProcess;
import dsp.IPoll;
import dsp.listeners.IDualPeakPlusListener;
import dsp.listeners.IPointerABListener;
import dsp.output.PointerAB;

import general.ArList;

/**
 * The Class DspMergeCalib.
 */
public class DspMergeCalib implements IDualPeakPlusListener, IPoll, Defines
{
	ArList<IPointerABListener> listeners = new ArList<IPointerABListener>();

	double CLAMP(double v,double min,double max)
	{ return ((v)<(min)?(min):((v)>(max)?(max):(v))); }

	public void AddListener(IPointerABListener listener)
	{
		listeners.add(listener);
	}
	public DspMergeCalib(DspProcess dspProcess) {
		for (int i=0; i<4;i++)
		{
			itsChannelStates[i] = new DspMergeCalibChannel();
		}
	}
	DspPeak2D itsFinger = new DspPeak2D();

	DspMergeCalibChannel[] itsChannelStates = new DspMergeCalibChannel[4];

	DspMergePeak2DRing itsCalibRing = new DspMergePeak2DRing();

	@Override
	public void Push(int theLength,float[] theBuffer,int theChannel,boolean theLast,float theMax, float theNoise, DspPeak thePeak0,DspPeak thePeak1,float theTouchThreshold,float thePressThreshold)
	{
		// An empty packet clears the calibration ring so stale peaks are not averaged across a
		// gap.
		if (theLength <= 0)
		{
			itsCalibRing.Clear();
		}
		else
		{
			// Only channels 0..3 are stored; others still let a last flag trigger output.
			if ((theChannel >= 0) && (theChannel < 4))
			{
				DspMergeCalibChannel aState = itsChannelStates[theChannel];
				theLength = (int) CLAMP(theLength,0,127);
				aState.itsLength = theLength;
				aState.itsChannel = theChannel;
				aState.itsLast = theLast;
				aState.itsPeak1D0.Init(thePeak0.Index,thePeak0.Pos,thePeak0.Value,0);
			}

			//Multiframing definition: Can be implemented anyway wanted for a 2D algorithm
			if (theLast)
			{
				// The 2D peak always pairs channel 0 with channel 1, whatever channel ended the
				// frame.
				temppeak.Init(itsChannelStates[0].itsPeak1D0, itsChannelStates[1].itsPeak1D0);
				ProcessCalibFinger(temppeak);
				Send();
			}
		}
	}
	DspPeak2D temppeak = new DspPeak2D();
	
	/**
	 * Process calib finger.
	 * 
	 * @param thePeak the the peak
	 */
	void ProcessCalibFinger(DspPeak2D thePeak)
	{
		//Push to the ring buffer.
		itsCalibRing.Push(thePeak);

		// Stability is checked after the push so it includes the newest peak.
		boolean aStable = itsCalibRing.IsStable();

		//Pop a peak from the ring buffer.
		DspPeak2D aDampedPeak=DspPeak2D.getNext();
		itsCalibRing.Pop(aDampedPeak);

		//No further filtering
		int aState=0;

		// State 2 is reported only when the ring is stable, otherwise 0.
		if (aStable)
			{ aState = 2; }

		//Set this stable state in the peak to be passed out
		aDampedPeak.SetState2D(aState);
		itsFinger.Copy(aDampedPeak);
	}
	PointerAB aFinger= new PointerAB();	
	/**
	 * Send.
	 */
	void Send()
	{
		//fill the finger structure
		aFinger.State = itsFinger.GetState2D();
		// The same PointerAB object is reused for every send, so listeners must copy it to keep
		// its values.
		aFinger.SA = itsFinger.GetPeakA().GetPos();
		aFinger.SB = itsFinger.GetPeakB().GetPos();

		//Send the data to the listeners

		for (int anIndex=0; anIndex < listeners.size(); anIndex++)
		{
			listeners.get(anIndex).Push(aFinger);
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
