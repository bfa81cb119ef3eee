/*
 * A borderless 32 by 32 always-on-top window that shows an icon from the classpath; it starts
 * hidden, and MoveMouse only repositions it.
 */
package mouse;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class MouseIconPointer extends JFrame
{
	private static final long serialVersionUID = 1L;
	JLabel targeticon;
	ImageIcon icon;
	public static ImageIcon createImageIcon(String path)
	{
		ImageIcon img=null;
		// Looked up through the system class loader; a missing resource gives a null icon and an
		// empty label.
		URL cl = ClassLoader.getSystemResource(path);			
		if(cl!=null) img=new ImageIcon(cl);
		return img;
	}
	public MouseIconPointer()
	{
		int w=32;
		int h=32;
		
		icon=createImageIcon("images/mouse.png");
		targeticon=new JLabel(icon);
		add(targeticon);		
		targeticon.setBounds(0,0,w,h);
		
		setUndecorated(true);
		setBounds(0, 0, w, h);
		
		
		setLayout(null);
		setAlwaysOnTop(true);
		setVisible(false);
		
	}
	
	public void MoveMouse(int x, int y)
	{
		setAlwaysOnTop(true);
		setLocation(x,y);
	}

}
