/*
 * Walks the in-game menu that the left soft key opens: continue returns to the battle, help opens
 * and then comes back to the menu, restart begins chapter 0 again, and leave goes to the main
 * menu. Restart is picked while an enemy phase is halfway through a walk and its thread is
 * suspended. Once resumed, that thread must finish without touching the new game.
 */
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InGameMenuTest {
    @Test
    public void leftSoftKeyMenuContinuesRestartsHelpsAndLeaves() {
        Phone.startBattle();
        // Restart reuses this canvas, so it is kept for the comparison below.
        Object game = Phone.get("MLand.gameCanvas");

        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(0);
        Phone.waitUntil("the battle again", () -> Phone.current() == game);

        // The menu opens while the enemy phase is busy: the first enemy's walk holds while paused,
        // and its thread is kept off the processor until the restart is done, as a busy phone may.
        Phone.set("MLand.paused", true);
        // The thread is read before the turn ends, so it is the one that runs this enemy phase.
        Thread old = (Thread) Phone.get("GameScreen.gameThread");
        Phone.endTurn();
        Phone.waitUntil("the first enemy's walk to hold", () -> Arrays.toString(old.getStackTrace()).contains("Unit.stepTo"));
        // Suspending holds the old phase where it is, so the restart below runs while it cannot
        // move on.
        old.suspend();
        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(3);
        Phone.waitUntil("the help screen", () -> Phone.current().getClass().getName().equals("ScrollScreen"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitUntil("the in-game menu", () -> Phone.current() instanceof List);

        // Entry 1 restarts the game.
        Phone.choose(1);
        Phone.waitUntil("the first story line", () -> Phone.num("StageScript.scriptIndex") == 1 && Phone.flag("GameScreen.isStartScreen"));
        assertEquals(0, Phone.num("GameScreen.chapter"));
        assertFalse(Phone.flag("GameScreen.inBattle"));
        assertNull(Phone.get("GameScreen.units[0]"));
        assertEquals(game, Phone.current());
        // The old thread ends with its enemy phase and ends no turn of the new game.
        old.resume();
        Phone.waitUntil("the old game thread to end", () -> !old.isAlive());
        // victory stays 0: the old phase ending did not count as a win in the new game.
        assertEquals(0, Phone.num("GameScreen.victory"));
        Phone.playToBattle();

        Phone.key(Phone.LEFT_SOFT);
        // Entry 2 leaves for the main menu; afterwards the canvas is gone and GameScreen is
        // stopped.
        Phone.choose(2);
        Phone.waitUntil("the main menu", () -> Phone.get("MLand.mainMenu") != null && Phone.current() == Phone.get("MLand.mainMenu"));
        assertNull(Phone.get("MLand.gameCanvas"));
        assertTrue(Phone.flag("GameScreen.stopped"));
    }
}
