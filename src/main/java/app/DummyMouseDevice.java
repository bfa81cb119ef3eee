/*
 * Satisfies the mouse device interface with empty methods, so released and pushed items are
 * ignored.
 */
package app;

import mouse.IMouseDevice;
import mouse.MouseItem;

public class DummyMouseDevice implements IMouseDevice, Defines
{
    int itsOutputChannel;
    IMouseDevice itsMouseDevice[] = new IMouseDevice[MOUSE_DEVICE_MAX] ;

    public void Release()
    {
    }
    public void Push( MouseItem theMouseItem )
    {
    }
}
