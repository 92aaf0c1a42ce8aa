/*
 * A vertical text menu in a dialog frame: setItems stores the items and their widest width, and
 * for style 2 also sizes the frame to fit. show resets the highlight to the first item,
 * moveSelection steps it with wrap-around, and drawMenu draws the frame and, only for style 2, the
 * items with the highlighted one in red.
 */
import javax.microedition.lcdui.Graphics;

// 选择菜单
public final class SelectMenu extends DialogFrame
{
    private int lineHeight;
    private int style;
    private int count;
    public int selected;
    public String[] items;
    private int maxWidth;
    
    public SelectMenu(int style) {
        this.style = style;// dialog的风格
        if (this.items != null) {
            this.count = this.items.length;
        }
        this.lineHeight = GameScreen.font.getHeight();// 得到行高
    }
    
    public final void setItems(String[] items) {
        // 1. 先设置maxWidth
        this.maxWidth = GameScreen.font.stringWidth(items[0]);
        
        this.items = items;
        this.count = items.length;
        for (int i = 1; i < items.length; ++i) {
            final int stringWidth = GameScreen.font.stringWidth(items[i]);
            if (this.maxWidth < stringWidth) {
                this.maxWidth = stringWidth;
            }
        }
        if (this.style == 2) {
            // For 3 items with line height 16 this gives 3 * 18 + 23 = 77; a widest item of 60
            // gives width 86.
            this.height = this.count * (this.lineHeight + 2) + 10 + 3 + 10;
            this.width = this.maxWidth + 10 + 6 + 10;// 动态设置width和height是因为在这里面得知了最大内容长度
        }
    }
    
    public final void show() {
        this.selected = 0;
        this.ready = true;
    }
    
    public final void hide() {
        this.ready = false;
    }
    
    // 1向下移动，0向上移动，到头后循环
    public final void moveSelection(final int direction) {
        // Any direction other than 0 or 1 leaves selected unchanged.
        if (direction == 1) {
            if (this.selected < this.count - 1) {
                this.selected++;
            }
            else {
                this.selected = 0;
            }
        }
        else if (direction == 0) {
            if (this.selected > 0) {
                this.selected--;
            }
            else {
                this.selected = this.count - 1;
            }
        }
    }
    
    public final void drawMenu(final Graphics graphics) {
        if (!this.ready) {
            return;// 如果菜单未准备好，不绘制
        }
        super.draw(graphics);// 绘制内部方框
        graphics.setFont(GameScreen.font);
        this.lineHeight = GameScreen.font.getHeight();
        if (this.style == 1) {
            return;
        }
        if (this.style != 2) {
            return;
        }
        int left = this.left;
        int top = this.top;

        // Centres the widest item across the frame, then moves 1 px left.
        left += (this.width - this.maxWidth >> 1) - 1;
        // Centres the block of count lines and count - 1 gaps of 2 px: height 77 with 3 lines of
        // 16 gives (77 - 52) >> 1 = 12.
        top += this.height - (this.count * this.lineHeight + (this.count - 1) * 2) >> 1;
        for (int i = 0; i < this.count; ++i, top += this.lineHeight + 2) {
            if (i == this.selected) {// 被选中的选项会加以高亮显示
                graphics.setColor(16711680);
            }
            else {
                graphics.setColor(16777215);
            }
            // Each string is raised 5 px above its row slot.
            graphics.drawString(this.items[i],
                    left + 2,
                    top - 5,
                    Graphics.TOP|Graphics.LEFT);
        }
    }
}
