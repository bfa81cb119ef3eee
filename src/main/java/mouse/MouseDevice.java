package mouse;

import app.Defines;
import app.DummyMouseDevice;

/**
 * Routes mouse items to one of three output devices by channel.
 */
public class MouseDevice implements Defines { 
    

     int itsOutputChannel = 0; 
     private IMouseDevice itsMouseDevice []= new IMouseDevice[MOUSE_DEVICE_MAX]; 

    public MouseDevice( ) { 
      itsOutputChannel = 0; 
      for(int anIndex = 0; anIndex < MOUSE_DEVICE_MAX; anIndex++) itsMouseDevice[anIndex ] = null; 
      // Slot 0 holds the dummy device and slot 1 the real one; slot 2 stays null, so channel 2
      // falls back to the dummy device.
      add(new DummyMouseDevice( )); 
      add(new MouseDevice1( )); 
    } 
   
    void add(IMouseDevice theMouseDevice) { 
      if(theMouseDevice != null) { 
        for(int anIndex = 0; anIndex < MOUSE_DEVICE_MAX; anIndex++) { 
          if(itsMouseDevice[anIndex ] == null) {
            itsMouseDevice[anIndex] = theMouseDevice; 
            break; 
          } 
        } 
      } 
    } 

    public void Push(MouseItem theMouseItem) { 
      if(theMouseItem == null) { 
        Release( ); 
      } 
      else { 
        int aOutputChannel = theMouseItem.OutputChannel; 
        // Out-of-range channels, and channels with no device, fall back to 0.
        if(aOutputChannel < 0 || aOutputChannel >= MOUSE_DEVICE_MAX || itsMouseDevice[aOutputChannel] == null) aOutputChannel = 0; 
        // The old device is released before switching so no button stays held on it.
        if(itsOutputChannel != aOutputChannel) { 
          Release( ); 
          itsOutputChannel = aOutputChannel; 
        } 
        itsMouseDevice[itsOutputChannel].Push(theMouseItem); 
      } 
    } 

    void Release( ) { 
      itsMouseDevice[itsOutputChannel ].Release( ); 
    } 
   
  }
