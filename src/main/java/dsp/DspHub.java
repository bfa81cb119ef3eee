/*
 * Keeps three registries of IPoll objects. The DspProcess loop calls DoPollFast about every
 * millisecond, DoPollMedium about once a second and DoPollSlow on every second medium pass, and
 * each visits its list in registration order.
 */
package dsp;

import general.ArList;

public class DspHub
{
	private ArList<IPoll> itsObjectsFast;
	private ArList<IPoll> itsObjectsMedium;
	private ArList<IPoll> itsObjectsSlow;
	
	DspHub()
	{
		Clear();
	}
	
	/**
	 * Discards all registrations, including any made before this call.
	 */
	void Clear()
	{
		itsObjectsFast = new ArList<IPoll>();
		itsObjectsMedium = new ArList<IPoll>();
		itsObjectsSlow = new ArList<IPoll>();
	}
	
	public void RegisterFast( IPoll theObject )
	{
		itsObjectsFast.add( theObject );
	}
	
	void RegisterMedium( IPoll theObject )
	{
		itsObjectsMedium.add( theObject );
	}
	
	public void RegisterSlow( IPoll theObject )
	{
		itsObjectsSlow.add( theObject );
	}
	
	/**
	 * Loop index shared by all three Do methods, so one pass must finish before another begins.
	 */
	int i;
	void DoPollFast()
	{
		i = 0;
		while (i < itsObjectsFast.size())
		{
			itsObjectsFast.get( i ).PollFast();
			i++;
		}
	}
	
	void DoPollMedium()
	{
		i = 0;
		while (i < itsObjectsMedium.size())
		{
			itsObjectsMedium.get( i ).PollMedium();
			i++;
		}
	}
	
	void DoPollSlow()
	{
		i = 0;
		while (i < itsObjectsSlow.size())
		{
			itsObjectsSlow.get( i ).PollSlow();
			i++;
		}
	}
}
