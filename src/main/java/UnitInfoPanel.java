/*
 * Draws a framed panel for one unit: a tier image, name, class name, level, exp, and overlays that
 * darken the HP and MP bars. bind stores the unit and sets ready, and unbind clears both. drawInfo
 * draws only while ready, so bind must come first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitInfoPanel
extends DialogFrame {
    private Unit unit;
    private int  fontHeight;
    private Image icon;

    public UnitInfoPanel(int width, int height) {
        this.width      = width;
        this.height     = height;
        this.fontHeight = GameScreen.font.getHeight();
        this.icon       = MLand.loadImage(11);
    }

    public final void bind(Unit unit) {
        this.unit = unit;
        this.ready = true;
    }

    public final void unbind() {
        this.unit = null;
        this.ready = false;
    }

    public final void drawInfo(Graphics g) {
        if (!this.ready) return;
        this.draw(g);
        g.drawImage(this.icon, this.left + 8 + 10, this.top + 6 + 7, Graphics.TOP|Graphics.LEFT);
        g.setClip(this.left + 8 + 18, this.top + 6 + 7, 22, 22);
        // The clip opens a 22 by 22 window, and frameImage is shifted left by tier * 22 so one
        // cell of the strip shows. Tier 2 shifts it 44 pixels.
        g.drawImage(GameScreen.frameImage, this.left + 8 - this.unit.tier * 22 + 18, this.top + 6 + 7, Graphics.TOP|Graphics.LEFT);
        g.setClip(this.left, this.top, this.width, this.height);
        g.setColor(16777215);
        g.setFont(GameScreen.font);
        g.drawString(this.unit.name, this.left + 8 + 22 + 3 + 30, this.top + 6 + (22 - this.fontHeight) / 2, Graphics.TOP|Graphics.LEFT);
        g.drawString(GameText.classNames[this.unit.classType], this.left + 64 + 22 + 40, this.top + 6 + (22 - this.fontHeight) / 2, Graphics.TOP|Graphics.LEFT);
        g.drawString(this.unit.level + " 级", this.left + 8 + 22 + 3 + 30, this.top + 6 + 22 + (22 - this.fontHeight) / 2, Graphics.TOP|Graphics.LEFT);
        g.setColor(0);
        // The dark overlay is the lost share of 19 pixels, ending at top + 36 and growing upward.
        // maxHp 40 with hp 10 gives 19 * 30 / 40 = 14 pixels. A zero maximum draws no overlay.
        int hpBar = this.unit.maxHp == 0 ? 0 : 19 * (this.unit.maxHp - this.unit.hp) / this.unit.maxHp;
        g.fillRect(this.left + 8 + 11, this.top + 6 + 30 - hpBar, 5, hpBar);
        int mpBar = this.unit.maxMp == 0 ? 0 : 19 * (this.unit.maxMp - this.unit.mp) / this.unit.maxMp;
        g.fillRect(this.left + 8 + 40, this.top + 6 + 30 - mpBar, 5, mpBar);
        g.setColor(16777215);
        g.drawString("经验 " + this.unit.exp, this.left + 64 + 22 + 20, this.top + 6 + 22 + (22 - this.fontHeight) / 2, Graphics.TOP|Graphics.LEFT);
        // The clip is set to the whole screen, not restored to its value before the call.
        g.setClip(0, 0, GameScreen.sw, GameScreen.sh);
    }
}
