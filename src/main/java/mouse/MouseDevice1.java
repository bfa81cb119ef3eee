/*
 * Turns pointer items with two contacts into system mouse input. Push clamps the item, drops
 * presses when both contacts are active, and calls Sync. Sync filters the item through the jitter
 * control and compares it with the last applied state in itsCurrent. A rising contact state moves
 * the pointer and, at state 2, presses a button; a falling one releases it; an unchanged active
 * state only moves. Robot carries moves, clicks and wheel unless output is disabled, a fake mouse
 * is selected or Win7 mode 1 is active; in mode 1, moves go to the touch API instead.
 */
package mouse;

import CheckOs.CheckOsVersion;

import app.Defines;

import dsp.JitterControl.Jitter_Control;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JLabel;

import parser.SharePublicTable;

import winApi.WinTouchAPI;

public class MouseDevice1 implements IMouseDevice,Defines
{ 
	private static final int MAXDAMPNER=150;
	private static int DAMPNER=20;
  MouseItem itsCurrent = new MouseItem( ); 
  MouseItem itsNew = new MouseItem( ); 

  Jitter_Control itsJitter = new Jitter_Control( );
  Robot rob;
  
  long mouseFlag=0;
  
  Point mouse[]=new Point[MAXDAMPNER];
  int mousep=0;
  private Boolean WindowsOs;
  private int Mode_ExclusionZone = 2;	
  
  JLabel ico;
private int oldx;
private int oldy;

 private float wheelpos;
  
  
public static int ScreenX;
public static int ScreenY;
  
   double CLAMP( double v, double min, double max) {
     if (v<min) v=min;
    if (v>max) v=max;
    return v;
  } 
  
  public int mouseValues[] = new int[4]; //mouseX,mouseY,leftclick,wheelpos;
  private CheckOsVersion ChkOs;  
   MouseDevice1( ) { 
	 
	 CheckOsVersion ChkOs = new CheckOsVersion();
	
	 if(ChkOs.IsOsWin7Abv())
	   WindowsOs = true;
	 else
		 WindowsOs = false;
	
    // States start at 0 rather than MouseItem's State0 default of -1, so the first Sync sees a
    // rise only when a contact actually becomes active.
    itsNew.State0 = 0; 
    itsNew.State1 = 0; 
    itsCurrent.State0 = 0; 
    itsCurrent.State1 = 0; 
     
    try {
		rob=new Robot( );
	} catch (AWTException e) {
		e.printStackTrace();
	} 
    
    for(int i=0;i<MAXDAMPNER;i++) mouse[i]=new Point(0,0);
    
  } 

  public void Push(MouseItem theMouseItem) { 
    if(theMouseItem == null) { 
      Release( );
      return;
    } 
    
    
    // States are forced into 0..2 and positions into 0..1; for example, state 5 becomes 2 and an
    // SX0 of -0.2 becomes 0.
    itsNew.State0 = (int)CLAMP(theMouseItem.State0,0,2);
    itsNew.SX0 = (float)CLAMP(theMouseItem.SX0,0,1);
    itsNew.SY0 = (float)CLAMP(theMouseItem.SY0,0,1);

    itsNew.State1 = (int)CLAMP(theMouseItem.State1,0,2);
    itsNew.SX1 = (float)CLAMP(theMouseItem.SX1,0,1);
    itsNew.SY1 = (float)CLAMP(theMouseItem.SY1,0,1);

    // When both contacts are active, both are treated as lifted, so two-contact input produces no
    // press.
    if(itsNew.State0 > 0 && itsNew.State1 > 0) { 
      itsNew.State0 = 0;
      itsNew.State1 = 0;
    } 
    
    itsNew.RightButton = theMouseItem.RightButton;
    itsNew.Wheel = theMouseItem.Wheel;

    Sync( );
    
    // With touch output active and contact 0 lifted after Sync, a zero position and state goes to
    // the touch API so it sees the release.
    if (
         ( WindowsOs == true) && 
         ( SharePublicTable.m.outputState.Win7.getValue()==  1) &&
         ( SharePublicTable.m.outputState.Enable.getValue()) &&
         (itsNew.State0 == 0)
       )
    {
    
       WinTouchAPI api = WinTouchAPI.getInstance();
       
       mouseValues[0] = 0;
       mouseValues[1] = 0;
       mouseValues[2] = 0;
       api.SendMouseValues(mouseValues);
   
    }

  
  } 
  
  public void Release( ) { 
    // Lifts both contacts, the right button and the wheel, so Sync then emits whatever button
    // releases are needed.
    itsNew.State0 = 0; 
    itsNew.State1 = 0; 
    itsNew.RightButton = false; 
    itsNew.Wheel = 0; 
    Sync( );
  } 
  
  void Sync( ) { 
	  // In exclusion-zone mode points outside the calibrated rectangle are ignored entirely, and
	  // current state is left unchanged; a falling state still goes through, so no button stays
	  // down.
	  if( SharePublicTable.m.calibState.CalibrationStatus.getValue() == Mode_ExclusionZone
	      && itsNew.State0 >= itsCurrent.State0 && itsNew.State1 >= itsCurrent.State1)
	  {
		   if(itsNew.SX0 <  SharePublicTable.m.calibState.left.getValue()) 	return;
		   if(itsNew.SX0 >  SharePublicTable.m.calibState.right.getValue())   return;
		   if(itsNew.SY0 <  SharePublicTable.m.calibState.top.getValue())    return; 
		   if(itsNew.SY0 >  SharePublicTable.m.calibState.bottom.getValue())   return;
	  }

    itsNew = itsJitter.Jitter(itsNew);
    // State 1 only moves the pointer and state 2 also holds the button: 0 to 2 moves and then
    // presses, 2 to 1 releases without moving, and 1 to 1 just moves.
    if(itsCurrent.State0 != itsNew.State0 ) { 
      if(itsCurrent.State0 < itsNew.State0 ) { 
    	   
        MouseMove(itsNew.SX0,itsNew.SY0); 
        if ((itsNew.State0) > 1)
        {
          SetMouse(0,true);
        }// down  
      } 
      else { 

        if((itsCurrent.State0 ) > 1){
          SetMouse(0,false);
        }//up 


      } 
    } 
    else { 
      if((itsNew.State0 ) > 0){
        MouseMove(itsNew.SX0,itsNew.SY0); 

      }
    } 
 

    
    // Contact 1 follows the same rules but drives button 2 instead of button 1.
    if(itsCurrent.State1 != itsNew.State1 ) { 
      if(itsCurrent.State1 < itsNew.State1 ) { 
	
        MouseMove(itsNew.SX1,itsNew.SY1); 
        if(itsNew.State1 > 1)  
          
          SetMouse(1,true);//down
      } 
      else { 
        if(itsCurrent.State1 > 1) 
          SetMouse(1,false); //up
      } 
    } 
    else { 
      if(itsNew.State1 > 0) 
        MouseMove(itsNew.SX1,itsNew.SY1); 
    } 
    // A rising edge of RightButton gives an immediate press and release, one click; the falling
    // edge does nothing.
    if(itsCurrent.RightButton != itsNew.RightButton) { 
      itsCurrent.RightButton = itsNew.RightButton; 
      if(itsNew.RightButton) { 
        
        SetMouse(2,true); 
        SetMouse(2,false); 
      } 
    } 

	// The wheel is applied on every Sync, so a nonzero value that stays set scrolls again on each
	// call.
	MouseWheel(itsNew.Wheel); 

    // Fields are copied one by one into itsCurrent, which stays a separate object and becomes the
    // baseline for the next comparison.
    itsCurrent.State0 = itsNew.State0; 
    itsCurrent.SX0 = itsNew.SX0; 
    itsCurrent.SY0 = itsNew.SY0; 
    itsCurrent.State1 = itsNew.State1; 
    itsCurrent.SX1 = itsNew.SX1; 
    itsCurrent.SY1 = itsNew.SY1; 
    itsCurrent.RightButton = itsNew.RightButton; 
    itsCurrent.Wheel = itsNew.Wheel; 
  } 
  
  void SetMouse(int theSelection,boolean theState) { 
    // Button events are skipped when a fake mouse is selected, output is disabled, or Win7 mode 1
    // routes input to the touch API.
    if(SharePublicTable.m.outputState.UseFakeMouse.getValue() ) { 
      return; 
    } 
    
    if(!SharePublicTable.m.outputState.Enable.getValue() ) { 
        return; 
      } 
    
    if ( SharePublicTable.m.outputState.Win7.getValue() == 1)
    {
    	return;
    }
    

    
    if(theState) { 
      // Selection 0 is button 1, 1 is button 2 and 2 is button 3; any other value does nothing.
      switch(theSelection) { 
        case 0: 
          rob.mousePress( InputEvent.BUTTON1_MASK);
          break; 
        case 1: 
        	rob.mousePress( InputEvent.BUTTON2_MASK);	
          break; 
        case 2: 
        	rob.mousePress( InputEvent.BUTTON3_MASK);
          break; 
      } 
    } 
    else
{ 
      switch(theSelection) { 
        case 0: 
        	rob.mouseRelease( InputEvent.BUTTON1_MASK);
          break; 
        case 1: 
        	rob.mouseRelease( InputEvent.BUTTON2_MASK);
          break; 
        case 2: 
        	rob.mouseRelease( InputEvent.BUTTON3_MASK);
          break; 
      } 
    } 
  } 
  
  
  
  void MouseMove(float theSX,float theSY) { 

    float aSX = (float)CLAMP(theSX,0,1); 
    float aSY = (float)CLAMP(theSY,0,1);  
    // The screen size is read on every move, so a resolution change takes effect at once; ScreenX
    // and ScreenY keep the last values, and touch coordinates scale to 0..65535.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    ScreenX=screenSize.width;
    ScreenY=screenSize.height;
    mouseValues[0] = (int)(aSX*65535);
    mouseValues[1] = (int)(aSY*65535);

    
    int x=(int)(aSX*screenSize.width);
    int y=(int)(aSY*screenSize.height);
    
    // The exclusion zone maps the full 0..1 range into the calibrated rectangle: with left 0.1,
    // right 0.9 and a width of 1920, leftpos is 192 and the width is 1536, so SX 0.5 gives x 960.
    if (SharePublicTable.m.calibState.CalibrationStatus.getValue() == Mode_ExclusionZone)
    {

    float rper = SharePublicTable.m.calibState.right.getValue();
	float lper = SharePublicTable.m.calibState.left.getValue();
	float tper = SharePublicTable.m.calibState.top.getValue();
	float bper = SharePublicTable.m.calibState.bottom.getValue();	
	   
      
      int leftpos = (int)(lper*ScreenX);
      int toppos = (int)(tper*ScreenY);
      
      int rightpos = (int)(rper*ScreenX);
      int bottompos = (int)(bper*ScreenY);
      
      int width = Math.abs( rightpos - leftpos );
      int height = Math.abs( bottompos - toppos );
      
      x = (int)(leftpos+aSX*width);
      y = (int)(toppos+aSY*height);
     
      // same mapping in the 0..65535 touch coordinate range
      leftpos = (int)(lper*65535);
      toppos = (int)(tper*65535);
      
      rightpos = (int)(rper*65535);
      bottompos = (int)(bper*65535);
      
    	      
       width = Math.abs( rightpos - leftpos );
       height = Math.abs( bottompos - toppos );
      
      int x1 = (int)(leftpos+aSX*width);
      int y1 = (int)(toppos+aSY*height);
      
      mouseValues[0] = x1;
      mouseValues[1] = y1;
      
    }

	 
    oldx=x;
    oldy=y;
    
    // Robot moves the real pointer only when no fake mouse is selected, output is enabled and Win7
    // is mode 0; in mode 1 with the OS check passed, the touch API gets the position with State0
    // as its state.
    if (!(SharePublicTable.m.outputState.UseFakeMouse.getValue()) && ( SharePublicTable.m.outputState.Enable.getValue())&&  ( SharePublicTable.m.outputState.Win7.getValue()==  0))
    {
    	rob.mouseMove(x, y);
  	
    } else if ( 
    		     ( WindowsOs == true) && 
    		     ( SharePublicTable.m.outputState.Win7.getValue()== 1) &&
    		     ( SharePublicTable.m.outputState.Enable.getValue() )
    		   )
    	{
    		WinTouchAPI api = WinTouchAPI.getInstance();
    		mouseValues[2] = itsNew.State0;
    		mouseValues[3] = 0;
    		api.SendMouseValues(mouseValues);
    	}
    
    
  } 
  
  void MouseWheel(float theWheel) { 
    // Like moves and clicks, the wheel goes through Robot only while output is enabled and not in
    // Win7 mode 1.
    if(SharePublicTable.m.outputState.UseFakeMouse.getValue() || !SharePublicTable.m.outputState.Enable.getValue()
       || SharePublicTable.m.outputState.Win7.getValue() == 1)
    { 
      return; 
    } 
    else
    {
        if(theWheel == 0) return;
        
        // The wheel is limited to -1..+1 and negated, and the int cast drops fractions: 3 scrolls
        // by -1, while 0.5 becomes 0 and scrolls nothing.
        if(theWheel < -1) theWheel = -1; 
        if(theWheel > +1) theWheel = +1; 
        rob.mouseWheel((int)-theWheel); 
       
    }
  } 


}
