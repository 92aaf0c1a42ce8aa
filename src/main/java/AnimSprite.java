/*
 * Draws one cell of a grid-sliced image from GameScreen.iconImages at the sprite's position, as an
 * animation frame. The constructor stores the cell size, setImage then derives columns and rows
 * from the chosen image, and setFrame picks the cell. setImage must run before draw, because
 * cellWidth and cellHeight divide by columns and rows. draw clips to a single cell, shifts the
 * whole image so that cell lands under the clip, and then puts back the caller's clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimSprite extends Sprite
{
    private int frame;
    
    public int imageIndex;
    public int rows;
    public int columns;
    
    private int[] frameMap;

    /**
     * 0 numbers the cells row by row; any other value numbers them column by column, as the two
     * branches of draw show.
     */
    private int mode;//有0和1
    
    /**
     * width and height are one cell's pixel size. setImage turns them into columns and rows, the
     * number of cells across and down.
     */
    public AnimSprite(int gridWidth, int gridHeight) {
    	this.setGrid(gridWidth, gridHeight);
    }
    
    private void setGrid(final int width, final int height)
            throws IllegalArgumentException {
        this.width = width;
        this.height = height;
    }
    
    public final void setImage(final int imageIndex) {//选择图片，索引由外部函数确定
        this.imageIndex = imageIndex;// 图Array对应的index
        // For example, a 96 x 60 image with width 24 and height 30 gives columns 4 and rows 2.
        this.columns = GameScreen.iconImages[imageIndex].getWidth() / this.width;
        this.rows = GameScreen.iconImages[imageIndex].getHeight() / this.height;        
    }
    
    /**
     * Returns one cell's pixel height, e.g. 60 / 2 = 30. cellWidth likewise gives 96 / 4 = 24.
     */
    private int cellHeight() {
        return GameScreen.iconImages[this.imageIndex].getHeight() / this.rows;
    }
    
    private int cellWidth() {
        return GameScreen.iconImages[this.imageIndex].getWidth() / this.columns;
    }
    
    public final void setFrame(final int frame)
            throws ArrayIndexOutOfBoundsException {
        this.frame = frame;
    }
    
    public final void draw(final Graphics graphics)
            throws NullPointerException {
        if (!this.visible) {
            return;
        }
        if (GameScreen.iconImages == null) {//图片集合还没有建立
            return;
        }
        
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        final int cell = (this.frameMap == null) ? this.frame : this.frameMap[this.frame];
        int rowHeight = this.cellHeight();
        // For image 3 a fixed 28 px row height replaces the computed one, and it is used both for
        // the clip height and for the vertical shift.
        if (this.imageIndex == 3) {
            rowHeight = 28;
        }
        
        // setClip replaces the current clip rather than narrowing it, which is why the saved clip
        // is put back at the end.
        graphics.setClip(this.posX,
                         this.posY,
                         this.cellWidth(),
                         rowHeight);
        if (this.mode == 0) {
            // With columns 4, cell width 24 and row height 30, cell 5 sits in column 1, row 1, so
            // the image is drawn at posX - 24, posY - 30.
            graphics.drawImage(
                    GameScreen.iconImages[this.imageIndex],
                    this.posX - cell % this.columns * this.cellWidth(),
                    this.posY - cell / this.columns * rowHeight,
                    Graphics.TOP|Graphics.LEFT);
        }
        else {
            // Here cell / rows is the column: with rows 2, cell 5 gives column 2, row 1, so the
            // shift is 48 px left and one row height up.
            graphics.drawImage(GameScreen.iconImages[this.imageIndex],
                               this.posX - cell / this.rows * this.cellWidth(),
                               this.posY - cell % this.rows * rowHeight,
                               Graphics.TOP|Graphics.LEFT);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);//恢复原裁剪区
    }
}
