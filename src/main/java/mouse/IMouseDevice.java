/*
 * Output target for pointer items: Push applies one, and Release lets go.
 */
package mouse;

public interface IMouseDevice { 

   public void Push(MouseItem theNewMouseItem); 
   public void Release(); 


}
