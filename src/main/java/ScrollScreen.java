/*
 * Full-screen list viewer on a fixed 176 x 208 area: paint draws up to visibleRows items from
 * scrollOffset, a back label, and arrows for the directions that can still scroll. keyPressed
 * moves scrollOffset by one per key and relies on atEnd from the last paint, so the two take
 * turns; key code -7 returns the display to the screen passed in.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//滚动文本界面
public final class ScrollScreen extends Canvas
{
    private boolean atEnd;
    private String[] items;
    private Display display;
    private Displayable previous;
    private int width;
    private int height;
    private int scrollOffset;
    private int textX;
    private int lineHeight;
    public int visibleRows;
    private Font font;
    private String backLabel;
    
    public ScrollScreen(final String[] items, final Display display, final Displayable previous) {
        this.visibleRows = 10;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);// 字体大小
        this.atEnd = false;
        this.backLabel = "返 回";
        this.setFullScreenMode(true);
        this.items = items;
        this.display = display;
        this.previous = previous;
        this.width = 176;
        this.height = 208;
        this.scrollOffset = 0;// 默认从0开始
        this.textX = 5;
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.setColor(16777215);
        graphics.setFont(this.font);
        // Each row is the font height plus 3 px.
        this.lineHeight = this.font.getHeight() + 3;
        for (int i = 0; i < this.visibleRows; ++i) {
            if (this.scrollOffset + i >= this.items.length) {
                // atEnd reflects the last paint: it is true when this page shows the last item,
                // and keyPressed relies on it to stop scrolling down.
                this.atEnd = true;
                break;
            }
            // With 12 items at offset 2 and 10 rows, atEnd turns true at row 9, the last item;
            // with 5 items at offset 0 it turns true at row 4 and row 5 breaks. An empty list
            // breaks at row 0 with atEnd true.
            this.atEnd = this.scrollOffset + i + 1 >= this.items.length;
            graphics.drawString(this.items[this.scrollOffset + i],
                    this.textX,
                    5 + this.lineHeight * i,Graphics.TOP|Graphics.LEFT);
        }
        // The label ends 5 px from the right edge.
        graphics.drawString(this.backLabel,
                this.width - 5,
                this.height - this.lineHeight - 3,
                Graphics.TOP|Graphics.RIGHT);
        if (this.scrollOffset > 0) {//可以向上滚动时画向上箭头
            graphics.setColor(16776960);
            // Each pass draws a line from width / 2 - i to width / 2 + i, one pixel lower each
            // time, so the three lines form a small upward triangle.
            for (int i = 0; i < 3; ++i) {
                graphics.drawLine(this.width / 2 - i, 
                		this.height - 10 + i, 
                		this.width / 2 - i + 2 * i, 
                		this.height - 10 + i);
            }
        }
        //如果不在End画向下箭头
        if (!this.atEnd) {
            graphics.setColor(16776960);
            for (int i = 0; i < 3; ++i) {
                // These lines move up as they widen, which points the triangle down; it sits 7 px
                // below the up arrow.
                graphics.drawLine(this.width / 2 - i,this.height - 3 - i,this.width / 2 - i + 2 * i,this.height - 3 - i);
            }
        }
    }
    
    public final void keyPressed(final int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (gameAction == UP || keyCode == KEY_NUM2) {//UP或2
            if (this.scrollOffset > 0) {
                --this.scrollOffset;
                this.repaint();
            }
            
    } else if (gameAction == DOWN || keyCode == KEY_NUM8) {//DOWN或8
        if (!this.atEnd)
        {
        		++this.scrollOffset;
        		this.repaint();
        }
    } else if (keyCode == -7) {//右软键
        this.display.setCurrent(this.previous);
    }

}
}
