/*
 * Smooths each point of a buffer over time using its last FILTER_SIZE samples and forwards the
 * result to listeners. Push sends nothing until the history is full, and a change in length
 * restarts filling. An inactive filter, a length of zero or less, or a null buffer passes straight
 * through and resets the stored length, so the next valid buffer starts filling again.
 */
package dsp;

import app.Defines;

import dsp.listeners.IFloatMaxNoiseListener;

import general.ArList;

public class DspFilter implements IFloatMaxNoiseListener, Defines
{
	ArList <IFloatMaxNoiseListener> listeners = new ArList<IFloatMaxNoiseListener>();
	private int itsLength;
	private boolean itsActive;
	private int itsFilterIp;
	private int itsFilterLength;
	/**
	 * itsFilter[point][slot] is a ring of recent samples for each point, and itsFilterIp is the
	 * next slot to write.
	 */
	float [][] itsFilter = new float [128][FILTER_SIZE];
	float [] itsBuffer = new float [128];

	public DspFilter(DspProcess base)
	{
		itsActive = true;
		itsLength = 0;
		ClearListeners();
	}
	
	void ClearListeners()
	{
		listeners = new ArList<IFloatMaxNoiseListener>();
	}

	public void AddListener(IFloatMaxNoiseListener theListener)
	{
		listeners.add(theListener);
	}

	public void Push(int theLength, float[] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
	{
		if ((theLength > 0) && (theBuffer != null) && (itsActive))
		{
			// Nothing is sent while the history is still filling.
			if (Filter(theLength, theBuffer))
			{
				Send(theLength, itsBuffer, theChannel, theLast, theMax, theNoise);
			}
		}
		else
		{
			Send(theLength, theBuffer, theChannel, theLast, theMax, theNoise);	
			itsLength = 0;
		}
	}

	void Send(int theLength, float [] theBuffer, int theChannel, boolean theLast, float theMax, float theNoise)
	{
		for (int anIndex = 0; anIndex < listeners.size(); ++anIndex)
		{
			listeners.get(anIndex).Push(theLength, theBuffer, theChannel, theLast, theMax, theNoise);
		}
	}
	
	boolean Filter(int theLength, float [] theSrc)
	{
		boolean aReturn = false;
		
		if (itsLength != theLength)
		{
			itsLength = theLength;
			itsFilterIp = 0;
			itsFilterLength = 0;
			for (int anIndex = 0; anIndex < theLength; ++anIndex)
			{
				itsBuffer[anIndex] = 0.0f;
			}
		}
		for (int anIndex = 0; anIndex < theLength; ++anIndex)
		{
			itsFilter[anIndex][itsFilterIp] = theSrc[anIndex];
		}
		itsFilterIp = (itsFilterIp + 1) % FILTER_SIZE;
		if (itsFilterLength < FILTER_SIZE) ++itsFilterLength;
		if (itsFilterLength >= FILTER_SIZE)
		{
			// the middle sample of the three held per point
			int aCentreIndex = (itsFilterIp + FILTER_SIZE + FILTER_CENTRE) % FILTER_SIZE;
			for (int anIndex = 0; anIndex < theLength; ++anIndex)
			{
				float aCentreValue = itsFilter[anIndex][aCentreIndex];
				float aSum = 0.0f;
				for (int aFilterIndex = 0; aFilterIndex < FILTER_SIZE; ++aFilterIndex)
				{
					if (aFilterIndex != aCentreIndex) aSum += itsFilter[anIndex][aFilterIndex];
				} 
				// The other two samples are averaged; if the centre is within 10 of that average,
				// all three are averaged, otherwise the centre is dropped as an outlier. For
				// example, 20 and 22 with centre 25 give 22.33, while centre 40 gives 21.
				float anAve = aSum / 2.0f;
				float aDiff = Math.abs(anAve - aCentreValue);
				if (aDiff < 10.0) 
				{
					aSum += aCentreValue;
					anAve = aSum / 3.0f;
				}
				itsBuffer[anIndex] = anAve;
			}
			aReturn = true;
		}
		return aReturn;
	}
}
