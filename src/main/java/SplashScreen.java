/*
 * Runs the opening flash and then the title menu on one canvas, driven by run on its own thread.
 * While loading, run shows frameCount flash frames of delay ms each, every frame filling the
 * screen with a flashColors entry under the centred image, then marks MLand.mainMenu as loaded and
 * displays it. After that run waits for its own loading flag to clear and cycles the menu text
 * colour every 120 ms until stopped is set. paint draws whichever phase loading selects, and
 * keyPressed acts only outside the flash. run reads frameCount and delay, and keyPressed calls
 * owner, so setImages, the delay and setOwner come first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//开场闪屏与主菜单
public final class SplashScreen extends Canvas implements Runnable
{
    // 关于闪烁的图片和与之变换的颜色
    private int[] flashColors;
    private int flashIndex;// 当前splash闪烁序号

    // 关于文字
    private int textX;
    private int textY;
    private int textIndex;// 当前字符串序号
    /**
     * The constructor leaves this at 0, which makes run skip the flash; setImages sets it to 1.
     */
    private int frameCount;// 闪烁的次数
    private int colorIndex;// 当前字符串颜色序号
    private int[] colors;
    private int textWidth;// 第一项文字的宽度
    private int textCount;
    
    private int screenWidth;
    private int screenHeight;      
    private int fontSize;//字体大小的标准
    
    public Image background;
    public long delay;
    public long startTime;
    public Image image;
    public boolean loading;
    public boolean started;
    public boolean stopped;
    
    public String[] texts;
    
    private MLand owner;
    private boolean firstPaint;
    Font textFont;

    public SplashScreen(Image background, String[] texts) {
    	this.loading = true;
    	this.started = false;
    	this.stopped = false;
    	this.firstPaint = true;
    	this.flashIndex = 0;
    	this.frameCount = 0;
    	this.fontSize = Font.SIZE_SMALL;  
		this.textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, this.fontSize);
		// run wraps colorIndex after 6, so exactly seven entries of this list are used.
		this.colors = new int[] {
											  16711680, 16744512, 16776960, 65280, 65535, 255, 8388863
										  };
		this.colorIndex = 0;
		this.screenWidth = 176;
		this.screenHeight = 208;
		this.textY = this.screenHeight - 30;
		this.texts = texts;
		// textCount is fixed here, so replacing texts later leaves the key wrap-around using the
		// old length.
		this.textCount = this.texts.length;
		this.background = background;
		
        this.setFullScreenMode(true);
	}
    
    public final void showNotify() {
        MLand.paused = false;// 恢复
        MLand.busy = false;
    }
    
    public final void hideNotify() {
        MLand.paused = true;// 暂停
    }
    
    //由主程序赋予image和颜色数组，然后传进来
    public final void setImages(final Image image, final int[] flashColors) {
        this.image = image;
        this.flashColors = flashColors;
        this.frameCount = 1;
    }
    
    public final void setTextPosition(final int x, final int y) {
        this.textX = x;
        this.textY = y;
    }
        
    /**
     * Keys are ignored during the flash phase.
     */
    public final void keyPressed(final int keyCode) {// 按键事件，只要不是正在闪烁的时候都能响应按键事件
        if (!this.loading) {
            switch (keyCode) {
                case -6:
                case -5:
                case KEY_NUM5: {
                    this.owner.onMenuSelect(this.textIndex);
                    break;
                }
                case -4:
                case -2:
                case KEY_NUM6:
                case KEY_NUM8: {
                    // With 4 entries, moving on from index 3 wraps to 0, and the previous-entry
                    // case below likewise wraps index 0 back to 3.
                    this.textIndex = ((this.textIndex == this.textCount - 1) ? 0 : (this.textIndex + 1));
                    this.repaint();
                    break;
                }
                case -3:
                case -1:
                case KEY_NUM2:
                case KEY_NUM4: {
                    this.textIndex = (((this.textIndex == 0) ? this.textCount : this.textIndex) - 1);
                    this.repaint();
                    break;
                }
            }
        }
    }
    
    public final void setOwner(final MLand owner) {
        this.owner = owner;// 由主程序引用
    }
    
    public final void paint(Graphics graphics)
    {
    	
    	try{
    	
        if (!this.started) {//如果线程没有开启
            return;
        }
        if (!this.loading) {
            if (this.background != null) {
                graphics.drawImage(this.background, 0, 0, Graphics.TOP|Graphics.LEFT);
            }// 画在背景上
            graphics.setFont(this.textFont);
            // textX is set once from the first entry's width, so every entry shares that left edge
            // and an x given earlier to setTextPosition is replaced here; its y stays.
            if (this.firstPaint) {
                // 按第一项文字的宽度居中
                this.textWidth = graphics.getFont().stringWidth(this.texts[0]);
                this.textX = (this.screenWidth - this.textWidth) / 2;
                this.firstPaint = false;
            }
            
            graphics.setColor(this.colors[this.colorIndex]);
                        
            graphics.drawString(this.texts[this.textIndex],
                                this.textX,
                                this.textY + 20,
                                Graphics.TOP|Graphics.LEFT);
            return;
        }
        graphics.setColor(this.flashColors[this.flashIndex]);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.image,
                           (this.screenWidth - this.image.getWidth()) / 2,
                           (this.screenHeight - this.image.getHeight()) / 2,
                           Graphics.TOP|Graphics.LEFT);
        
		    graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
	}catch(Exception e) {
		
	}
    }
    
    public final void run() {
    	try{
        this.started = true;
        if (this.loading) {
            for (int i = 0; i < this.frameCount; ++i) {
                this.flashIndex = i;
                this.repaint();
                this.startTime = System.currentTimeMillis();
                // Waits out delay in 1 ms sleeps so that a cleared loading flag ends the frame,
                // and then the whole flash, early.
                while (System.currentTimeMillis() - this.startTime < this.delay) {
                    if (!this.loading) {
                        break;
                    }
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException ex) {}
                }
                if (!this.loading) {
                    break;
                }
            }
            MLand.mainMenu.loading = false;
            MLand.display.setCurrent(MLand.mainMenu);
        }
        // The flash loop clears MLand.mainMenu.loading; this loop then holds until this instance's
        // own loading flag is false.
        while (loading) {
            try {
                Thread.sleep(1L);
            }
            catch (InterruptedException ex) {}
        }
        while (!this.stopped) {
            // Seven steps at 120 ms make one full colour cycle every 840 ms.
            this.colorIndex = ((this.colorIndex == 6) ? 0 : (this.colorIndex + 1));
            this.repaint();
            try {
                Thread.sleep(120L);
            }
            catch (InterruptedException ex) {}
        }
        // After stop, the flash image and colours are dropped; the menu phase of paint does not
        // use them.
        this.image = null;
        this.flashColors = null;
    	}catch(Exception e) {
    		
    	}
    }
}
