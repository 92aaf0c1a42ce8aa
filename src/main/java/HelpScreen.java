/*
 * Draws a block of wrapped help text over the game background. setText must run before paint,
 * because it fills lines and textHeight. paint then lays the lines out from startY, shifted up by
 * scrollOffset.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen {
    public static String[] lines;
    public static int marginX      = 5;
    public static int startY       = GameScreen.sh;
    public static int lineGap      = 5;
    public static int textHeight;
    public static int scrollOffset = 10;

    public static void paint(Graphics g) {
        try {
            g.setColor(0);
            g.fillRect(0, 0, GameScreen.sw, GameScreen.sh);
            g.drawImage(GameScreen.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.setColor(15397393);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < lines.length; ++i) {
                g.drawString(lines[i], marginX, startY + i * (textHeight + 5 + lineGap) - scrollOffset, Graphics.TOP|Graphics.LEFT);
            }
        } catch (Exception ex) {
            // empty catch block
        }
    }

    public static void setText(String rawText) {
        lines      = MessageBox.wrapText(rawText, GameScreen.sw - marginX);
        textHeight = GameScreen.font.getHeight();
    }
}
