/*
 * Draws a framed box from four shared images: two top corners, two bottom corners, strips tiled
 * along the top and bottom, and strips tiled down both sides over a flat fill. The constructor
 * loads the images into GameScreen.extraImages on first use, and callers set left, top, width and
 * height before draw. draw clips to the frame, paints the edges and corners, and then resets the
 * clip to the full screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogFrame
{
	public int left;
	public int top;
	public int width;
	public int height;
	public boolean ready;
	
	/**
	 * Images 12 to 15 load only once and are shared through GameScreen.extraImages. Index 0 is drawn at
	 * the top corners, 1 at the bottom corners, 2 along the top and bottom, and 3 down the sides.
	 */
	public DialogFrame()
	{
		ready = false;
		if (GameScreen.extraImages == null) {
			GameScreen.extraImages = new Image[4];	
			for (int index = 0; index < 4; ++index) {	
				GameScreen.extraImages[index] = MLand.loadImage(12 + index);
			}
		}
	}
	
	public final void setPosition(int x, int y)
	{
		left = x;
		top = y;
	}
	
	public final void draw(Graphics g)
	{
		g.setColor(0x676763);
		
		// The clip starts 21 pixels above top because the top corners are drawn at top - 21.
		g.setClip(left, top - 21, width, height + 21);
		g.fillRect(left + 10, top + 3, width - 20, height - 14);
		
		g.drawImage(
			GameScreen.extraImages[0], 
			left,
			top - 21, 
			Graphics.TOP|Graphics.LEFT
		);
		
		int hFillWidth = width - GameScreen.extraImages[0].getWidth() * 2;
		int vFillHeight = height - GameScreen.extraImages[3].getHeight() * 2;
		
		// Division truncates, so one extra strip covers the remainder. With a fill width of 100
		// and a 16-pixel strip this gives 6 + 1 = 7 strips. Their 12-pixel overrun is covered by
		// the right-hand corners, which are drawn afterwards.
		int hFillCount = (hFillWidth / GameScreen.extraImages[2].getWidth() + 1);
		// Rounds up and then adds one more strip, because the run starts at top - 21 plus the
		// corner height. A fill height of 50 with a 16-pixel side strip gives 3 + 1 + 1 = 5
		// strips.
		int vFillCount = (vFillHeight / GameScreen.extraImages[3].getHeight()) + 
		(
			(vFillHeight % GameScreen.extraImages[3].getHeight() == 0) ? 0 : 1) + 1;
		
		int hIndex;
		for (hIndex = 0; hIndex < hFillCount; ++hIndex) {
			g.drawImage(GameScreen.extraImages[2], 
				left + GameScreen.extraImages[0].getWidth() + 
				hIndex * GameScreen.extraImages[2].getWidth(), 
				top - 4, 
				Graphics.TOP|Graphics.LEFT
			);
		}
		for (hIndex = 0; hIndex < hFillCount; ++hIndex) {
			g.drawImage(GameScreen.extraImages[2], 
				left + GameScreen.extraImages[0].getWidth() + 
				hIndex * GameScreen.extraImages[2].getWidth(), 
				top + height - GameScreen.extraImages[2].getHeight() - 5, 
				Graphics.TOP|Graphics.LEFT
			);
		}
		
		int vIndex;
		for (vIndex = 0; vIndex < vFillCount; ++vIndex) {
			g.drawImage(GameScreen.extraImages[3], 
				left + 3,
				top + GameScreen.extraImages[0].getHeight() + 
				vIndex * GameScreen.extraImages[3].getHeight() - 21, 
				Graphics.TOP|Graphics.LEFT
			);
		}
		for (vIndex = 0; vIndex < vFillCount; ++vIndex) {
			g.drawImage(GameScreen.extraImages[3], 
				left + width - GameScreen.extraImages[3].getWidth() - 3,
				top + GameScreen.extraImages[0].getHeight() + 
				vIndex * GameScreen.extraImages[3].getHeight() - 21, 
				Graphics.TOP|Graphics.LEFT
			);
		}
		
		g.drawImage(
			GameScreen.extraImages[0], 
			left + width - GameScreen.extraImages[0].getWidth(),
			top - 21, 
			Graphics.TOP|Graphics.LEFT
		);
		g.drawImage(
			GameScreen.extraImages[1], 
			left,
			top + height - GameScreen.extraImages[1].getHeight(), 
			Graphics.TOP|Graphics.LEFT
		);
		g.drawImage(
			GameScreen.extraImages[1],
			left + width - GameScreen.extraImages[1].getWidth(),
			top + height - GameScreen.extraImages[1].getHeight(),
			Graphics.TOP|Graphics.LEFT
		);
		
		g.setClip(0, 0, GameScreen.sw, GameScreen.sh);
	}
	
}
