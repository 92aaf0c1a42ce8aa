/*
 * Draws a layer of positioned images together with the game units, so that a unit standing on a
 * cell appears behind that cell's image. Each render clears the occupied flags and marks the cells
 * named by units' coveredCell. It then draws the unmarked cells, renders the units in unitOrder,
 * and redraws each covered cell over its unit. setImages and setCells must both be called before
 * render.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileLayer
extends Sprite
{
	public static boolean drawEnabled;
	Image[] images;
	int[][] cells;
	int[] occupied;
	
	/**
	 * render uses width and height as the clip size from 0,0.
	 */
	public TileLayer(int left, int top, int width, int height)
	{
		posX = left;
		posY = top;
		this.width = width;
		this.height = height;
	}
	
	public final void render(Graphics g)
	{
		int index;
		
		g.setClip(0, 0, width, height);
		// Flags are cleared on every call because units may stand on different cells than in the
		// last frame.
		for (index = 0; index < cells.length; ++index) {
			occupied[index] = 0;
		}
		// Mark the cells that units are standing on; those are drawn after the unit.
		for (index = 0; index < GameScreen.unitOrder.length; ++index) {
			if (GameScreen.units[GameScreen.unitOrder[index]] == null) {
				continue;
			}
			int coveredCell;
			// coveredCell is a 1-based index into cells; 0 means the unit covers no cell.
			if ((coveredCell = GameScreen.units[GameScreen.unitOrder[index]].coveredCell) != 0) {
				occupied[coveredCell - 1] = 1;
			}
		}
		
		g.setColor(16777215);
		
		for (index = 0; index < cells.length; ++index) {
			// When drawEnabled is false, no cell image is drawn at all, but the units are still
			// rendered below.
			if (!drawEnabled) {
				continue;
			}
			
			if (occupied[index] == 0) {
				// Each cells row holds a 1-based image number, then the x and y offsets from posX
				// and posY.
				g.drawImage(
					images[cells[index][0] - 1], 
					posX + cells[index][1], 
					posY + cells[index][2], 
					Graphics.TOP|Graphics.LEFT
				);
			}
		}
		
		for (index = 0; index < GameScreen.unitOrder.length; ++index) {
			if (GameScreen.units[GameScreen.unitOrder[index]] == null) {
				continue;
			}
			int coveredCell;
			if ((coveredCell = GameScreen.units[GameScreen.unitOrder[index]].coveredCell) != 0) {
				GameScreen.units[GameScreen.unitOrder[index]].render(g);
				if (drawEnabled && coveredCell != 0) {
					g.drawImage(
						images[cells[coveredCell - 1][0] - 1], 
						posX + cells[coveredCell - 1][1], 
						posY + cells[coveredCell - 1][2], 
						Graphics.TOP|Graphics.LEFT
					);
				}
			} else {
				GameScreen.units[GameScreen.unitOrder[index]].render(g);
			}
		}
		
	}
	
	public final void setImages(Image[] images)
	{
		this.images = images;
	}
	public final void setCells(int[][] cells)
	{
		this.cells = cells;
		occupied = new int[this.cells.length];
	}
	
}
