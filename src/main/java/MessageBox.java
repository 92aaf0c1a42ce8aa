/*
 * Shows a framed message with an optional icon cell, a title and a body that wrapText has cut into
 * lines, two lines at a time starting at the public position. setContent must come before show,
 * since drawMessage reads lines.length whenever ready is true. Once a draw reaches the last line,
 * finished becomes true; when position has moved past the last line, drawMessage calls
 * GameScreen.breakTurnLoop instead of drawing. hide clears the content and ready.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//消息框
public final class MessageBox extends DialogFrame
{
    public boolean finished = false;
    public String[] lines;
    public int position = 0;//当前显示的起始行
    public static Image icon;
    
    private int lineHeight;// 行高(像素)
    private int iconIndex;
    private String title;
    private String body;
    
    public MessageBox(int width, int height) {
        this.width = width;
        this.height = height;
        this.lineHeight = GameScreen.font.getHeight();
        MessageBox.icon = MLand.loadImage(10);
    }
    
    //给当前的MessageBox添加内容,这里由外部函数提供
    public final void setContent(int iconIndex, final String title, final String body) {
        this.title = null;
        this.body = null;
        this.iconIndex = iconIndex;// 当前需要显示的icon的index
        this.title = title;// 标题
        this.body = body;// 正文
        // The wrap width leaves a 15 px margin inside each side of the frame: with sw 176 and left
        // 8 it is 176 - 46 = 130.
        this.lines = wrapText(body, GameScreen.sw - (this.left + 15) * 2);// 正文切割
    }
    
    public final void show() {
        this.ready = true;
        this.finished = false;
    }
    
    public final void hide() {
        this.title = null;
        this.body = null;
        this.lines = null;
        this.ready = false;
    }
    
    public final void drawMessage(final Graphics graphics) {
        if (this.ready) {
            if (this.position < this.lines.length) {
                super.draw(graphics);
                graphics.setColor(16777215);
                // A negative iconIndex skips the icon box entirely, but the title and body keep
                // their positions beside and below it.
                if (this.iconIndex >= 0) {
                    graphics.fillRect(this.left + 15, this.top + 6, 22, 22);// 清掉背景
                    graphics.setClip(this.left + 15, this.top + 6, 22, 22);
                    // frameImage is a strip of 22 px cells, and shifting it left by iconIndex * 22
                    // under a 22 px clip shows cell iconIndex. For example, iconIndex 2 is drawn 44
                    // px to the left.
                    graphics.drawImage(GameScreen.frameImage,
                            this.left + 15 - this.iconIndex * 22,
                            this.top + 6,
                            Graphics.TOP|Graphics.LEFT);
                    // The clip is set to the frame bounds rather than to the clip in force before,
                    // and the final setClip resets it to the full screen.
                    graphics.setClip(this.left, this.top, this.width, this.height);
                }
                if (this.title != null) {
                    graphics.setFont(GameScreen.font);
                    // The title starts 3 px right of the 22 px icon box and is centred in the
                    // box's height: a line height of 16 puts it at top + 9.
                    graphics.drawString(this.title,
                                        this.left + 15 + 22 + 3,
                                        this.top + 6 + (22 - this.lineHeight) / 2
                                                       ,
                                        Graphics.TOP|Graphics.LEFT);
                }
                if (this.body != null) {
                    for (int i = 0; i < 2; ++i) {// 固定为2行
                        if (this.position + i < this.lines.length) {//position起始值是0
                            graphics.drawString(this.lines[this.position + i],
                                                this.left + 15,
                                                this.top + 6 + 22
                                                               + 2 * (i + 1)
                                                               + this.lineHeight * i,
                                                Graphics.TOP|Graphics.LEFT);
                            //如果下一行不存在
                            if (this.position + i + 1 >= this.lines.length) {
                                this.finished = true;
                                break;
                            }
                        }
                    }
                }
                graphics.drawImage(MessageBox.icon,
                                   (this.left + this.width - MessageBox.icon.getWidth()) / 2,
                                   this.top + this.height - MessageBox.icon.getHeight(),
                                   Graphics.TOP|Graphics.LEFT);
            }
            else {//跳出对话
                GameScreen.breakTurnLoop();
            }
        }
        graphics.setClip(0, 0, GameScreen.sw, GameScreen.sh);
    }
    
    //返回切割好的字符串
    public static String[] wrapText(final String text, final int maxWidth) {
        String[] array = null;
        int lineCount;
        
        // charsPerLine assumes every character is as wide as the first: width 130 with a 12 px
        // first char gives 10. An empty text throws at charAt, and a width below one char gives 0,
        // which throws at the modulo.
        int charsPerLine = maxWidth / GameScreen.font.charWidth(text.charAt(0));//这里只取了一个char作为计算宽度的标准
        
        // This is a ceiling division: 23 chars at 10 per line gives 3 lines.
        if (text.length() % charsPerLine == 0){
        	lineCount = text.length() / charsPerLine;
        } else {
        	lineCount = text.length() / charsPerLine + 1;
        }        

        array = new String[lineCount];
        
        for (int i = 0; i < lineCount; i++) {
            // 1、当剩余大于长度，正常切割
            // 2、剩余不为0但是小于长度
            if (i * charsPerLine + charsPerLine <= text.length()) {
                 array[i] = text.substring(i * charsPerLine, i * charsPerLine + charsPerLine);
            }
            else {
            	//text.length()%charsPerLine表示剩余不为0的部分
            	array[i] = text.substring(i * charsPerLine, i * charsPerLine + text.length() % charsPerLine);
            }
        }
        
        return array;
    }
}
