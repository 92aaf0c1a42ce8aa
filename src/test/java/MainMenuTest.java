/*
 * Exercises the main menu's six entries and the screens behind them (options, help, about), plus
 * the sprite sheet's frame loading. One MIDlet is started for the class, and each test leaves the
 * phone on the main menu so that any test can run next.
 */
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MainMenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void leftAndRightCycleTheSixEntriesAndFirePicksTheShownOne() {
        Object menu = Phone.get("MLand.mainMenu");
        Phone.key(Phone.LEFT);
        // LEFT from entry 0 wraps round to 5, the last of six.
        Phone.waitUntil("a wrap to the last entry", () -> Phone.num("MLand.mainMenu.textIndex") == 5);
        Phone.key(Phone.RIGHT);
        // RIGHT from 5 wraps back to 0.
        Phone.waitUntil("a wrap back to the first entry", () -> Phone.num("MLand.mainMenu.textIndex") == 0);
        // Four RIGHT presses from 0 reach entry 4, the options, and FIRE opens it.
        Phone.key(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.waitUntil("the options screen", () -> Phone.current() == Phone.get("MLand.optionsScreen"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the main menu", () -> Phone.current() == menu);
    }

    @Test
    public void helpAndAboutScrollDownAndUpAndGoBack() {
        Phone.mainMenu(2);
        Phone.waitUntil("the help screen", () -> Phone.current().getClass().getName().equals("ScrollScreen"));
        Object help = Phone.current();
        // The help screen shows GameText.helpLines itself.
        assertSame(Phone.get("GameText.helpLines"), Phone.get(help, "items"));
        // Each DOWN moves the view one line, from offset 1 up to 12.
        for (int offset = 1; offset <= 12; offset++) {
            int expected = offset;
            Phone.key(Phone.DOWN);
            Phone.waitUntil("a scroll down", () -> Phone.num(help, "scrollOffset") == expected);
        }
        // 22 lines, 10 a page: the last page starts at 12, so this press does nothing and the next goes up.
        Phone.key(Phone.DOWN, Phone.UP);
        Phone.waitUntil("a scroll up", () -> Phone.num(help, "scrollOffset") == 11);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the main menu", () -> Phone.current() == Phone.get("MLand.mainMenu"));

        Phone.mainMenu(3);
        // Entry 3 opens the about screen, which shows GameText.creditLines.
        Phone.waitUntil("the about screen", () -> Phone.current() != Phone.get("MLand.mainMenu"));
        assertSame(Phone.get("GameText.creditLines"), Phone.get(Phone.current(), "items"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the main menu", () -> Phone.current() == Phone.get("MLand.mainMenu"));
    }

    @Test
    public void aSecondSpriteSheetLeavesTheFramesOfTheFirst() {
        Object sheet = Phone.get("MLand.imageLoader");
        // Frame 3 is loaded before and after a second sheet is built from another file. Equal
        // sizes show the first sheet still gives its own frame.
        Image frame = (Image) Phone.call(sheet, "loadFrame", 3);
        Phone.create("tool.SpriteSheet", "/res/m0.o");
        Image again = (Image) Phone.call(sheet, "loadFrame", 3);
        assertEquals(frame.getWidth(), again.getWidth());
        assertEquals(frame.getHeight(), again.getHeight());
    }

    @Test
    public void optionsToggleTheMusicSettingAndGoBack() {
        // The music setting is 0 when options are entered.
        assertEquals(0, Phone.num("MLand.settings[0]"));
        Phone.mainMenu(4);
        Phone.waitUntil("the options screen", () -> Phone.current() == Phone.get("MLand.optionsScreen"));
        // LEFT sets it to 1, and RIGHT sets it back to 0.
        Phone.key(Phone.LEFT);
        Phone.waitUntil("music on", () -> Phone.num("MLand.settings[0]") == 1);
        Phone.key(Phone.RIGHT);
        Phone.waitUntil("music off", () -> Phone.num("MLand.settings[0]") == 0);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the main menu", () -> Phone.current() == Phone.get("MLand.mainMenu"));
    }
}
