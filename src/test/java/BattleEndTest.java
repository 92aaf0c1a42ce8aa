/*
 * Checks the two ways a battle ends, each starting a new game from the main menu within one
 * emulator run. Units are marked dead by reflection and the turn is then ended, which is when the
 * game judges the outcome. Each test reads the defeat or victory counter and the opening of the
 * dialogue, then plays on to wherever the game goes next.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Both tests start a new game from the main menu: the lost battle ends there, the won one in the camp. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleEndTest {
    /**
     * The MIDlet starts once for both tests. Name order runs the lost battle first, because only
     * it returns to the main menu, where the second test's mainMenu call waits.
     */
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void battleIsLostWhenTheHeroInSlotZeroFalls() {
        Phone.mainMenu(0);
        Phone.playToBattle();
        // Marking hero 0 dead is enough for a loss. The game checks this once the turn ends.
        Phone.set("GameScreen.units[0].dead", true);
        Phone.endTurn();
        Phone.waitUntil("the defeat dialogue", () -> Phone.flag("GameScreen.messageBox.ready"));
        assertEquals(1, Phone.num("GameScreen.defeat"));
        // Only the body's first characters are matched; they are enough to tell the defeat text
        // from the victory text.
        assertTrue(((String) Phone.get("GameScreen.messageBox.body")).startsWith("\u4f5c\u4e3a\u6b7b\u795e"));
        Phone.playUntil("the main menu", () -> Phone.get("MLand.mainMenu") != null && Phone.current() == Phone.get("MLand.mainMenu"));
        // Leaving for the main menu drops the game canvas.
        assertNull(Phone.get("MLand.gameCanvas"));
    }

    @Test
    public void battleIsWonWhenNoEnemyIsLeft() {
        Phone.mainMenu(0);
        Phone.playToBattle();
        // Slots 6 to 9 hold stage 0's four enemies.
        for (int i = 6; i < 10; i++) {
            Phone.set("GameScreen.units[" + i + "].dead", true);
        }
        Phone.endTurn();
        Phone.waitUntil("the victory dialogue", () -> Phone.flag("GameScreen.messageBox.ready"));
        assertEquals(1, Phone.num("GameScreen.victory"));
        assertTrue(((String) Phone.get("GameScreen.messageBox.body")).startsWith("\u7ec8\u4e8e\u901a\u8fc7"));
        Phone.playUntil("the camp menu", () -> Phone.flag("GameScreen.campMenu.ready"));
        // After the win the camp shows 150 money and chapter 1, up from 0.
        assertEquals(150, Phone.num("Unit.money"));
        assertEquals(1, Phone.num("GameScreen.chapter"));
        assertTrue(Phone.flag("GameScreen.inCamp"));
        assertFalse(Phone.flag("GameScreen.inBattle"));
    }
}
