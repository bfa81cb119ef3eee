/*
 * Takes each XY pointer pushed in, runs it through the edge-stretch stage into one reused output
 * pointer and forwards that pointer to every listener; input is dropped when no stretch stage is
 * set.
 */
package dsp.merge;

import dsp.IEdgeStretch;
import dsp.listeners.IPointerXYListener;
import dsp.output.PointerXY;

public class DspEdgeStretchTrans extends IPointerXYListener 
{
	
	/** The its edge stretch. */
	IEdgeStretch itsEdgeStretch;
	
	/** The its finger. */
	PointerXY itsFinger = new PointerXY();

	public void AddListener(IPointerXYListener listener)
	{
		listeners.add(listener);
	}
	DspEdgeStretchTrans(IEdgeStretch theEdgeStretch)
	{
		itsEdgeStretch = theEdgeStretch;
	}
	@Override
	public void Push(PointerXY theFinger)
	{
		//Validate pointer
		if (theFinger != null)
		{
			if (itsEdgeStretch != null)
			{
				itsEdgeStretch.Stretch(theFinger, itsFinger);
				// Listeners get the same itsFinger object on every push, so the next push reuses
				// what they were handed.
				Send();
			}
		}
	}
	void Send()
	{
		for (int anIndex = 0; anIndex < listeners.size(); anIndex++)
		{
			listeners.get(anIndex).Push(itsFinger);
		}
	}
	
}
