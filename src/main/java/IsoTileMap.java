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
	
	
	public IsoTileMap(int left, int top, int right, int bottom)
	{
		emptyTile = 0;
		posX = left;
		posY = top;
		width = right;
		height = bottom;
	}
	
	/**
	 * Isometric layout: a tile lands at stepX*(row-col), stepY*(row+col) from posX, posY. The
	 * outer loop runs to rows and indexes the first dimension of tileMap.
	 */
	public final void drawTiles(Graphics g)
	{
		int tileSetCols = tileImage.getWidth() / tileWidth;
		for (int col = 0; col < rows; ++col) {
			for (int row = 0; row < cols; ++row)
			{
				// Tile values are 1-based indices into tileImage, read left to right and then
				// downward. emptyTile (0 by default) is skipped.
				if (tileMap[col][row] != emptyTile) {
					int screenX = stepX * (row - col) + posX;
					int screenY = stepY * (row + col) + posY;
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
						screenX - (((tileMap[col][row] - 1) % tileSetCols) * tileWidth), 
						screenY - (((tileMap[col][row] - 1) / tileSetCols) * tileHeight),
						Graphics.TOP|Graphics.LEFT
					);
				}
			}
		}
	}
	
	// Draws the tile strip frame that matches the given direction at the point.
	public final void drawTowards(Graphics g, Point fNxtPt, int dstDir)
	{
		
		// Direction 1 uses frame 2, direction 2 frame 3, and directions 3 and 4 both use frame 4.
		// Any other value sets the clip but draws nothing.
		g.setClip(fNxtPt.x, fNxtPt.y, tileWidth, tileHeight);
		
		switch (dstDir) {
			case 1:
				g.drawImage(
					tileImage,
					fNxtPt.x - (tileWidth << 1),
					fNxtPt.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 2:
				g.drawImage(
					tileImage,
					fNxtPt.x - (tileWidth << 1) - tileWidth,
					fNxtPt.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 3:
				g.drawImage(
					tileImage,
					fNxtPt.x - (tileWidth << 2),
					fNxtPt.y,
					Graphics.TOP|Graphics.LEFT
				);
				break;
			case 4:
				g.drawImage(
					tileImage,
					fNxtPt.x - (tileWidth << 2),
					fNxtPt.y,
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
