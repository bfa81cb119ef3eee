package CheckOs;

/**
 * This class detects whether it is running under Windows or not<br>
 * and whether it is Windows 7 / Windows 2008 R2 or newer
 *
 */

public class CheckOsVersion {

	private boolean WindowsOs  = true;
	private boolean Win7AbvOs  = true;

	/**
	 * Initializes the class
	 */
	public CheckOsVersion()
	{
		// Any exception, such as a version string with no dot, is only printed, so both flags keep
		// their initial value of true.
		try
		{
			// Get the OS name and check if it contains the string 'indows'
			if(!System.getProperty("os.name").toLowerCase().contains("indows")) {
				// Not windows
				WindowsOs = false;
				Win7AbvOs = false;
			}
			else {
				// Found OS
				WindowsOs = true;
				// Now check for version. Get the version, and extract the version number parts
				String Version = System.getProperty("os.version");
				// The dot must be escaped because split takes a regular expression; for "6.1" this
				// gives major 6 and minor 1.
				String[] Fragments = Version.split("\\.");  // Regex expression
				int major = Integer.parseInt(Fragments[0]);  // Major version
				int minor = Integer.parseInt(Fragments[1]);  // Minor version
				// Windows 7 / Windows 2008 Release 2 is version 6.1
				if(major >= 6) {
					// Minor is only consulted when major is exactly 6, so "10.0" counts as newer
					// and "6.0" does not.
					if(major > 6 || minor >= 1) {
						Win7AbvOs = true;
					}
					else {
						Win7AbvOs = false;
					}
				}
				else
				{
					Win7AbvOs   = false;
				}
			}
		}
		catch(Exception e)
		{			
			e.printStackTrace();
		}
	}

	/**
	 * Returns true if OS is Windows.
	 * @return Is Windows boolean
	 */
	public boolean IsOsWindows() {
		// Return boolean
		return WindowsOs;
	}

	/**
	 * Returns true if it is Windows 7 or newer.
	 * @return Is Win7 or newer boolean
	 */
	public boolean IsOsWin7Abv() {
		// Return boolean
		return Win7AbvOs;
	}
	
}
