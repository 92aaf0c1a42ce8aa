/*
 * Checks that main menu entry 1 starts a new game when no save exists. After a save from the camp,
 * the same entry restores the chapter, money, party, levels and items. The save is made through
 * camp entry 0, and the test knows it is done by reading the record store directly.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ContinueTest {
    @Test
    public void continueStartsANewGameWithoutASaveAndRestoresOneAfterwards() {
        Phone.start();
        Phone.mainMenu(1);
        // The logo screen is shown, with chapter 0 and no camp, so play starts from the beginning.
        Phone.waitUntil("a new game", () -> Phone.current() == Phone.get("MLand.gameCanvas") && Phone.flag("GameScreen.isLogoScreen"));
        assertEquals(0, Phone.num("GameScreen.chapter"));
        assertFalse(Phone.flag("GameScreen.inCamp"));
        Phone.playToBattle();
        Phone.winBattle();
        // These changes come after the win, so only the save can carry them into the restored
        // game.
        Phone.set("GameScreen.units[0].level", 3);
        Phone.set("GameScreen.units[0].exp", 40);
        Phone.call("Items", "addItem", Phone.get("GameScreen.units[1]"), 9);
        Phone.pick("campMenu", 0);
        // The save is done once record 1 of the SaveGame store can be read.
        Phone.waitUntil("the record", () -> Phone.call("RecordUtil", "readRecord", "SaveGame", 1) != null);

        // The in-game menu's entry 2 leaves for the main menu.
        Phone.key(Phone.LEFT_SOFT);
        Phone.choose(2);
        Phone.mainMenu(1);
        Phone.waitUntil("the restored camp", () -> Phone.current() == Phone.get("MLand.gameCanvas") && Phone.flag("GameScreen.campMenu.ready"));
        assertEquals(1, Phone.num("GameScreen.chapter"));
        assertEquals(150, Phone.num("Unit.money"));
        // Heroes 3 and 4 join only when stage 1 is entered, so the saved party is three strong and
        // units[3] is empty.
        assertEquals(3, Phone.num("GameScreen.allyCount"));
        assertEquals(2, Phone.num("GameScreen.units[2].id"));
        assertNull(Phone.get("GameScreen.units[3]"));
        assertEquals(3, Phone.num("GameScreen.units[0].level"));
        assertEquals(40, Phone.num("GameScreen.units[0].exp"));
        // 490 plus 10 per level: 520 at level 3, and 500 at level 1.
        assertEquals(490 + 3 * 10, Phone.num("GameScreen.units[0].maxHp"));
        // The staff's +10 magic is added back to the mage's 60.
        assertArrayEquals(new byte[] {9, -1, -1, -1, -1}, (byte[]) Phone.get("GameScreen.units[1].skills"));
        assertEquals(70, Phone.num("GameScreen.units[1].power"));
    }
}
