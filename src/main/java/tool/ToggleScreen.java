/*
 * Shows a full-screen on/off choice for one value held in state[0] of a caller-owned array, so the
 * caller sees the change directly. Key codes -3 and -4 and number keys 4 and 6 flip the value, key
 * code -7 shows returnScreen, and every key press repaints.
 */
package tool;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class ToggleScreen
extends Canvas
{
	private String title;
	private int[] state;
	Display display;
	Displayable returnScreen;
	
	public ToggleScreen(
		String title,
		int[] state,
		Display display,
		Displayable returnScreen
	)
	{
		setFullScreenMode(true);
		this.title = title;
		this.state = state;
		this.display = display;
		this.returnScreen = returnScreen;
	}
	
	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		
		g.setColor(0xffffff);
		g.drawString(title, 88, 20, Graphics.TOP|Graphics.HCENTER);
		g.drawString("返回", 171, 199, Graphics.BOTTOM|Graphics.RIGHT);
		
		// A value of 1 highlights the left option in red, and 0 highlights the right one.
		g.setColor((state[0] == 1) ? 0xff0000 : 0xffffff);
		g.drawString("开", 30, 50, Graphics.TOP|Graphics.LEFT);
		g.setColor((state[0] == 0) ? 0xff0000 : 0xffffff);
		g.drawString("关", 146, 50, Graphics.TOP|Graphics.RIGHT);
		
	}
	
	public final void keyPressed(int keyCode)
	{
		if (keyCode == -7) {
			display.setCurrent(returnScreen);
		} else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4 || keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
			state[0] = (state[0] == 0) ? 1 : 0;
		}
		
		repaint();
	}
	
}
