/*
 * Checks the spell list and casting: which skills a class offers at a given level, that a cast
 * spends MP and takes HP, and that a spell costing more MP than the hero has cannot start. Entries
 * are taken from SkillData.skillNames, so the test compares lists without spelling out the names.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MagicTest {
    /**
     * The last entry of every spell list, compared as this exact string.
     */
    private static final String BACK = "\u8fd4    \u56de";

    private static String spell(int id) {
        return ((String[]) Phone.get("SkillData.skillNames"))[id];
    }

    @Test
    public void spellsFollowClassAndLevelCostMpAndNeedEnoughOfIt() {
        Phone.startBattle();

        // Hero 0, a level 1 warrior (class 0), knows skill 8 only.
        Phone.actHere();
        Phone.pick("actionMenu", 1);
        Phone.waitUntil("the spell list", () -> Phone.flag("GameScreen.spellMenu.ready"));
        assertArrayEquals(new String[] {spell(8), BACK}, (String[]) Phone.get("GameScreen.spellMenu.items"));
        // The right soft key closes the spell list back to the action menu; entry 3 then hands the
        // turn to hero 1.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.pick("actionMenu", 3);

        // Hero 1, a mage (class 1), knows skills 0 and 2 at level 1, and 1 and 3 too from level 5.
        Phone.waitUntil("hero 1", () -> Phone.num("GameScreen.curX") == 8 && Phone.num("GameScreen.curY") == 4);
        Phone.set("GameScreen.units[1].level", 5);
        // (8,6) is two cells below hero 1 at (8,4), inside skill 2's reach.
        Phone.call(Phone.get("GameScreen.units[6]"), "moveTo", 8, 6);
        Phone.actHere();
        Phone.pick("actionMenu", 1);
        Phone.waitUntil("the spell list", () -> Phone.flag("GameScreen.spellMenu.ready"));
        assertArrayEquals(new String[] {spell(0), spell(1), spell(2), spell(3), BACK}, (String[]) Phone.get("GameScreen.spellMenu.items"));
        // Skill 2 reaches 2 cells: power 60 / armor 20 * 10, plus its -100, takes 130 HP for 5 MP.
        Phone.pick("spellMenu", 2);
        Phone.waitUntil("the spell preview", () -> Phone.flag("GameScreen.magicActive"));
        Phone.cursorTo(8, 6);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the spell", () -> Phone.flag("GameScreen.units[1].locked"));
        // 500 - 130 leaves enemy 6 with 370.
        assertEquals(500 - 130, Phone.num("GameScreen.units[6].hp"));
        // Setting the level to 5 did not change MP, which was still 52 before the 5-MP cast.
        assertEquals(52 - 5, Phone.num("GameScreen.units[1].mp"));

        // Hero 2 has 4 MP, less than skill 8 costs: the list stays open and no preview starts.
        Phone.waitUntil("hero 2", () -> Phone.num("GameScreen.curX") == 7 && Phone.num("GameScreen.curY") == 3);
        Phone.set("GameScreen.units[2].mp", 4);
        Phone.actHere();
        Phone.pick("actionMenu", 1);
        // Entry 0 is skill 8. Firing on it with 4 MP leaves the list open, and DOWN then shows the
        // list still takes keys.
        Phone.pick("spellMenu", 0);
        Phone.key(Phone.DOWN);
        Phone.waitUntil("the list to move on", () -> Phone.num("GameScreen.spellMenu.selected") == 1);
        assertTrue(Phone.flag("GameScreen.spellMenu.ready"));
        assertFalse(Phone.flag("GameScreen.magicActive"));
        // A refused cast spends no MP.
        assertEquals(4, Phone.num("GameScreen.units[2].mp"));
    }
}
