package share;

import general.ArList;

import parser.Command;

/**
 * Keeps at most one share manager per sensor name and number.
 */
public class ShareFactory extends cpp {
	
	/**
	 * The largest theSensorNumber is 9, and because sensor array indexing
	 * starts at zero, the total number of shared memory managers is up to 10.
	 */
	private static final int MAX_SHARE_MANAGER_COUNT = 10;

	static ShareManager itsDummyShareManager;
	static int itsShareManagerCount = 0;
	static ShareManager[] itsShareManagers = new ShareManager[MAX_SHARE_MANAGER_COUNT];

	/**
	 * Returns the existing manager for the sensor name and number, creates one
	 * if there is room, and otherwise returns the dummy manager.
	 */
	public static ShareManager GetShareManager(String theSensorName, int theSensorNumber, ArList<Command> theShareTable, boolean theMaster) {
		ShareManager aReturn = null;
		
		//don't do anything if we have bad variables
		if (theSensorName == null || theSensorName.isEmpty() || theSensorName.charAt(0) == 0 || theSensorNumber < 0 || theSensorNumber > MAX_SHARE_MANAGER_COUNT - 1 || theShareTable == null ) {
			// Invalid input gets the dummy manager at once; it is never assigned here, so this
			// may be null.
			return itsDummyShareManager;
		}

		//look for an existing manager
		if (aReturn == null) {
			for ( int anIndex = 0; anIndex < itsShareManagerCount; anIndex++) {
				ShareManager anItem = itsShareManagers[anIndex];
				// Lookup matches on both name and number, so the same name with another number
				// gets its own manager.
				if (0 == strcmp(anItem.GetSensorName(), theSensorName) && anItem.GetSensorNumber() == theSensorNumber) {
					aReturn = anItem;
					break;
				}
			}
		}

		//new manager if we don't already have one
		
		if (aReturn == null) {
			// Once all ten slots are used, new name and number pairs fall back to the dummy
			// manager.
			if (itsShareManagerCount < MAX_SHARE_MANAGER_COUNT) {
				aReturn = new ShareManager(theSensorName, theSensorNumber, theShareTable, theMaster);
				itsShareManagers[itsShareManagerCount] = aReturn;
				itsShareManagerCount++;
			}
		}
		
		if (aReturn == null) {
			aReturn = itsDummyShareManager;
		}
		
		return aReturn;
	}
}
