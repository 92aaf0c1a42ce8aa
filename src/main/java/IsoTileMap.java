import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IsoTileMap
extends Sprite
{
	Image tileImage;
	
	int cols;
	int rows;
	int tileWidth;
	int tileHeight;
	public byte emptyTile;
	byte[][] tileMap;
	public int stepX;
	public int stepY;
	
	
	public IsoTileMap(int left, int top, int width, int height)
	{
		emptyTile = 0;
		posX = left;
		posY = top;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Isometric layout: a tile lands at stepX*(col-row), stepY*(col+row) from posX, posY. The
	 * outer loop runs to rows and indexes the first dimension of tileMap.
	 */
	public final void drawTiles(Graphics g)
	{
		int tileSetCols = tileImage.getWidth() / tileWidth;
		for (int row = 0; row < rows; ++row) {
			for (int col = 0; col < cols; ++col)
			{
				// Tile values are 1-based indices into tileImage, read left to right and then
				// downward. emptyTile (0 by default) is skipped.
				if (tileMap[row][col] != emptyTile) {
					int screenX = stepX * (col - row) + posX;
					int screenY = stepY * (col + row) + posY;
					// Tiles wholly off screen are skipped; the bottom limit is a fixed 220.
					if (screenX + tileWidth <= 0 || 
						screenX >= GameScreen.sw || 
						screenY + tileHeight <= 0 || 
						screenY >= 220) 
					{
						continue;
					}
					
					// Clips to one tile and shifts the whole sheet so only the chosen tile shows.
					// Example: with a sheet 4 tiles wide, value 6 gives column 1, row 1.
					g.setClip(screenX, screenY, tileWidth, tileHeight);
					g.drawImage(
						tileImage, 
						screenX - (((tileMap[row][col] - 1) % tileSetCols) * tileWidth), 
						screenY - (((tileMap[row][col] - 1) / tileSetCols) * tileHeight),
						Graphics.TOP|Graphics.LEFT
					);
				}
			}
		}
	}
	
	// Draws the tile strip frame that marks a cell in the given action mode at the point.
	public final void drawMarker(Graphics g, Point point, int mode)
	{
		
		// Mode 1 uses frame 2, mode 2 frame 3, and modes 3 and 4 both use frame 4.
		// Any other value sets the clip but draws nothing.
		g.setClip(point.x, point.y, tileWidth, tileHeight);
		
		switch (mode) {
			case 1:
				g.drawImage(
					tileImage,
					point.x - (tileWidth << 1),
					point.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 2:
				g.drawImage(
					tileImage,
					point.x - (tileWidth << 1) - tileWidth,
					point.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 3:
				g.drawImage(
					tileImage,
					point.x - (tileWidth << 2),
					point.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 4:
				g.drawImage(
					tileImage,
					point.x - (tileWidth << 2),
					point.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
		}
	}
	
	public final void setTileImage(Image tileImage)
	{
		this.tileImage = tileImage;
	}
	public final void setTileMap(byte[][] tiles, int rows, int cols, int tileWidth, int tileHeight)
	{
		this.tileMap = tiles;
		this.rows = rows;
		this.cols = cols;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		stepX = this.tileWidth / 2;
		// stepY is half the tile height rounded up: 15 gives 8, and 16 gives 8.
		stepY = this.tileHeight % 2;
		if (stepY == 0) {
			stepY = this.tileHeight / 2;
		} else {
			stepY = this.tileHeight / 2 + 1;
		}
	}
	
}
