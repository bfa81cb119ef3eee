/*
 * Records each mouse item into a 256-slot ring in the shared monitor queue, publishes it, and then
 * forwards the item to its mouse listeners. In DspProcess the one listener is the process itself,
 * which queues a copy for output.
 */
package dsp;

import dsp.listeners.IMouseItemListener;

import mouse.MouseItem;

import parser.SharePublicTable;

public class DspMonitor
	extends IMouseItemListener
	implements IPoll
{
	public DspMonitor( DspProcess base )
	{
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Mouse item data:	classic push mouse data interface
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Push( MouseItem theMouseItem )
	{
		//monitor
		SharePublicTable.m.monitorQueue.rawdata[ id ].index++;
		// Slot id takes the latest item, and its own index counter was bumped just above, so a
		// reader can tell that the slot was rewritten.
		SharePublicTable.m.monitorQueue.rawdata[ id ].wheel = theMouseItem.Wheel;
		SharePublicTable.m.monitorQueue.rawdata[ id ].rightButton = theMouseItem.RightButton;
		SharePublicTable.m.monitorQueue.rawdata[ id ].baseState0 = theMouseItem.BaseState0;
		SharePublicTable.m.monitorQueue.rawdata[ id ].state0 = theMouseItem.State0;
		SharePublicTable.m.monitorQueue.rawdata[ id ].sX0 = theMouseItem.SX0;
		SharePublicTable.m.monitorQueue.rawdata[ id ].sY0 = theMouseItem.SY0;
		SharePublicTable.m.monitorQueue.rawdata[ id ].baseState1 = theMouseItem.BaseState1;
		SharePublicTable.m.monitorQueue.rawdata[ id ].state1 = theMouseItem.State1;
		SharePublicTable.m.monitorQueue.rawdata[ id ].sX1 = theMouseItem.SX1;
		SharePublicTable.m.monitorQueue.rawdata[ id ].sY1 = theMouseItem.SY1;
		// changeCounter wraps at 1024 and count names the slot just written; for example, the
		// 300th push writes slot 43 and leaves count at 43.
		SharePublicTable.m.monitorQueue.header.changeCounter++;
		SharePublicTable.m.monitorQueue.header.changeCounter %= 1024;
		SharePublicTable.m.monitorQueue.header.count = id;
		SharePublicTable.m.monitorQueue.save();	//push to shared table
		// Advancing only after the save keeps count on the written slot, and after slot 255 the
		// ring returns to 0 and overwrites the oldest entry.
		id++;
		id %= 256;

		Send( theMouseItem );
	}
	void Send( MouseItem theMouseItem )
	{
		// Listeners get the same item object in the order they were added.
		for ( int anIndex = 0;  anIndex < mouseListeners.size();  anIndex++ )
		{
			mouseListeners.get( anIndex ).Push( theMouseItem );
		}
	}
	int id = 0;

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Poll support:	classic fast poll support
	/////////////////////////////////////////////////////////////////////////////////////////////////////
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
