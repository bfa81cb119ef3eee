/*
 * Copies a byte range by delegating to System.arraycopy, so its bounds checks and exceptions
 * apply.
 */
package app;

/*
 * Utils
 * 
 * Application assistance utilities
 */

public class Utils {

    public static void arraycopy( byte[]  theSrcArray, int theStatPos, byte[] theDestArray, int theDestPos, int theLength)
    {
    	System.arraycopy( theSrcArray , theStatPos, theDestArray, theDestPos, theLength ) ;
    }

    
}
