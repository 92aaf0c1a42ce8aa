/**
 * Shared position, size and visibility state; setPosition places absolutely, move offsets from the
 * current position.
 */
public abstract class Sprite
{
	public int posX;
	public int posY;
	public int width, height;
	public boolean visible = true;
	
	public final void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}
	public final void move(int x, int y)
	{
		posX += x;
		posY += y;
	}
	
}
