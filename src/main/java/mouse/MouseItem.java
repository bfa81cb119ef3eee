/*
 * Plain holder for one pointer update: two contacts, each with a state and a position, plus right
 * button, wheel and channel numbers. The copy constructor copies every field.
 */
package mouse;

public class MouseItem {
  public int InputChannel ;
  public int OutputChannel ;
  public float Wheel ;
  public boolean RightButton ;
  public int BaseState0 ;

  /**
   * State0 starts at -1, while State1 starts at 0.
   */
  public int State0 = -1;
  public float SX0 ;
  public float SY0 ;
  public int BaseState1 ;

  public int State1 ;
  public float SX1 ;
  public float SY1 ;
  public int X;
  public int Y;

  public MouseItem ( MouseItem theMouseItem ) {
    InputChannel = theMouseItem.InputChannel;
    OutputChannel = theMouseItem.OutputChannel;
    Wheel = theMouseItem.Wheel;
    RightButton = theMouseItem.RightButton;
    BaseState0 = theMouseItem.BaseState0;
    State0 = theMouseItem.State0;
    SX0 = theMouseItem.SX0;
    SY0 = theMouseItem.SY0;
    BaseState1 = theMouseItem.BaseState1;
    State1 = theMouseItem.State1;
    SX1 = theMouseItem.SX1;
    SY1 = theMouseItem.SY1;
    X = theMouseItem.X;
    Y = theMouseItem.Y;
  }
  public MouseItem(){
  }
}
