/*
 * Acts out an incoming call: the host pauses the MIDlet and shows its own Form, then resumes it.
 * The game must come back on its in-game menu, and picking continue must clear the pause and
 * return to the battle.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PauseTest {
    @Test
    public void aPauseBringsUpTheInGameMenuOnResumeAndContinueReturnsToTheBattle() throws Exception {
        Phone.startBattle();
        Object game = Phone.get("MLand.gameCanvas");

        // A call comes in: the host pauses the MIDlet and shows its own screen.
        MIDletBridge.getMIDletAccess().pauseApp();
        Form call = new Form("call");
        // The call's Form is set on the game's Display, just as the phone's own screen would
        // replace it.
        Phone.display().getDisplay().setCurrent(call);
        Phone.waitUntil("the call's screen", () -> Phone.current() == call);
        assertTrue(Phone.flag("MLand.paused"));

        MIDletBridge.getMIDletAccess().startApp();
        // menuList is the game canvas's in-game menu.
        Phone.waitUntil("the in-game menu", () -> Phone.current() == Phone.get(game, "menuList"));
        Phone.choose(0);
        Phone.waitUntil("the battle again", () -> Phone.current() == game);
        assertFalse(Phone.flag("MLand.paused"));
        assertTrue(Phone.flag("GameScreen.inBattle"));
    }
}
