/*
 * Shows a full-screen loading view on a fixed 176 x 208 area: a black background, a centred
 * caption, a 60 px progress bar just above it and a logo image that rides along the bar. All
 * positions are worked out once in the constructor, while paint reads progress on each call, so
 * changing progress and repainting moves both the fill and the logo.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 加载界面
public final class LoadingScreen extends Canvas
{
    private Font font;
    
    public static Image logo;
    private int textX;// 文字在屏幕上的位置
    private int textY;
    private int screenWidth;
    private int screenHeight;
    private int barX;// 进度条在屏幕上的位置
    private int barY;
    public int barWidth;
    public int progress;// 进度条已填充的宽度
                           
    private String loadingText = "载 入 中 ……";
    
    public LoadingScreen() {
    	this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.barWidth = 60;
        this.progress = 10;
        this.setFullScreenMode(true);
        this.screenWidth = 176;
        this.screenHeight = 208;
                
        LoadingScreen.logo = MLand.loadImage(5);
        
        // With a caption 80 px wide this gives textX (176 - 80) / 2 = 48, and the bar's x below is
        // (176 - 60) / 2 = 58.
        this.textX = (this.screenWidth - this.font.stringWidth(this.loadingText)) / 2;
        this.textY = (this.screenHeight - this.font.getHeight()) / 2;
        this.barX = (this.screenWidth - this.barWidth) / 2;
        this.barY = this.textY - 10;// 文字居中，进度条在文字上方
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);//背景是黑的
        graphics.setColor(16711680);// 先画logo
        graphics.drawImage(LoadingScreen.logo,//logo随进度在进度条上移动
                           this.barX + this.progress,
                           this.barY - LoadingScreen.logo.getHeight(),
                           Graphics.TOP|Graphics.LEFT);
        //logo在进度条barY以上一个logo高度的位置
        graphics.drawRect(this.barX, this.barY, this.barWidth, 3);// 画进度条的边框
        // The fill uses the red set above; the bar outline is 60 px wide and only 3 px tall.
        graphics.fillRect(this.barX, this.barY, this.progress, 3);// 填充进度条
        graphics.setColor(16777215);
        graphics.setFont(this.font);
        graphics.drawString(this.loadingText, this.textX, this.textY, Graphics.TOP|Graphics.LEFT);
    }
}
