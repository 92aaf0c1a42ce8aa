/*
 * Calls GameScreen's battle rules by reflection, all on one battle started once for the class. It
 * covers the flood fill that marks reachable cells, the cursor kept inside a non-square map, reuse
 * of enemy slots, and levelling up. The tests share that battle and each sets the fields it reads;
 * the cursor test puts mapRows back afterwards.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class BattleRulesTest {
    @BeforeClass
    public static void start() {
        Phone.startBattle();
    }

    /**
     * Clears the marks, floods two steps from hero 0's cell (6,4) with the given tile kind, and
     * returns the mark of one cell named by its [row][col] index. The shown cases give the mark
     * the kind's value.
     */
    private static int flood(int tile, String cell) {
        Phone.call("GameScreen", "resetCells", false);
        Phone.call("GameScreen", "floodRange", 6, 4, 2, tile);
        return Phone.num("GameScreen.cells" + cell + ".mark");
    }

    @Test
    public void floodStopsAtBlockedTilesAndAtUnitsOnlyForMoves() {
        // Two steps from hero 0 at (6,4), with (6,5) blocked and hero 2 standing at (7,3).
        Phone.set("GameScreen.activeUnit", Phone.get("GameScreen.units[0]"));
        // tileBlocked is [row][col], so this blocks (6,5) just below hero 0. Nothing in this class
        // clears it again.
        Phone.set("GameScreen.tileBlocked[5][6]", 1);
        // (6,3) is one step up and free, so kind 1 marks it with 1.
        assertEquals(1, flood(1, "[3][6]"));
        // The blocked cell itself is not marked.
        assertEquals(0, flood(1, "[5][6]"));
        // (6,6) is two steps only through the blocked (6,5); any way round takes 4 steps, more
        // than the 2 allowed.
        assertEquals(0, flood(1, "[6][6]"));
        // Kind 1 stops at the cell holding hero 2 at (7,3).
        assertEquals(0, flood(1, "[3][7]"));
        // Kind 2 passes units: hero 2's cell gets mark 2.
        assertEquals(2, flood(2, "[3][7]"));
        // Kind 2 still stops at the blocked tile.
        assertEquals(0, flood(2, "[6][6]"));
        // Kind 3 goes through the blocked tile and reaches (6,6).
        assertEquals(3, flood(3, "[6][6]"));
    }

    @Test
    public void theCursorKeepsToTheRowsAndColumnsOfANonSquareMap() {
        // As on a map of 10 rows (mapRows) and 16 columns (mapCols): curX runs over columns, curY over rows.
        Phone.set("GameScreen.mapRows", 10);
        Phone.cursorTo(10, 9);
        // On the last row, 9, DOWN must not move the cursor. Waiting for the LEFT after it shows
        // both presses were handled.
        Phone.key(Phone.DOWN, Phone.LEFT);
        Phone.waitUntil("the cursor to go left", () -> Phone.num("GameScreen.curX") == 9);
        assertEquals(9, Phone.num("GameScreen.curY"));
        Phone.set("GameScreen.mapRows", 16);
    }

    @Test
    public void removingAnEnemyBelowTheLastLeavesTheNextSpawnItsOwnSlot() {
        // units[9] is the last of stage 0's enemies, in slots 6 to 9.
        Object last = Phone.get("GameScreen.units[9]");
        Phone.call("GameScreen", "removeUnit", 7, 1);
        Phone.call("GameScreen", "spawnUnit", 10, 1, 4, 1, 0, 14, 1);
        // The new enemy sits in slot 10 at column 14, and units[9] is the same object: the gap
        // left at 7 is not refilled.
        assertSame(last, Phone.get("GameScreen.units[9]"));
        assertEquals(14, Phone.num("GameScreen.units[10].col"));
        // The counter drops past the empty slot 7 once 8 goes too, so only slot 6 is held.
        for (int slot = 10; slot >= 8; slot--) {
            Phone.call("GameScreen", "removeUnit", slot, 1);
        }
        // With slots 6 to 9 held it reads 4, so it counts enemy slots from 6 up to the highest one
        // held.
        assertEquals(1, Phone.num("GameScreen.summonCount"));
    }

    @Test
    public void levelUpAtHundredExpRaisesEveryStatAndRefills() {
        Object mage = Phone.get("GameScreen.units[1]");
        Phone.set("GameScreen.units[1].exp", 99);
        Phone.set("GameScreen.units[1].hp", 10);
        // 99 is one short of 100, so the level stays at 1.
        Phone.call("GameScreen", "tryLevelUp", mage);
        assertEquals(1, Phone.num(mage, "level"));
        Phone.set("GameScreen.units[1].exp", 130);
        // 130 passes 100 once: level 2, with 30 experience left over.
        Phone.call("GameScreen", "tryLevelUp", mage);
        assertEquals(2, Phone.num(mage, "level"));
        assertEquals(30, Phone.num(mage, "exp"));
        // HP is refilled to 510, wiping out the 10 set above. The gains from level 1 are +10 for
        // HP, atk, def, power and armor, and +2 for MP (52 to 54).
        assertEquals(510, Phone.num(mage, "hp"));
        assertEquals(54, Phone.num(mage, "mp"));
        assertEquals(80, Phone.num(mage, "atk"));
        assertEquals(80, Phone.num(mage, "def"));
        assertEquals(70, Phone.num(mage, "power"));
        assertEquals(70, Phone.num(mage, "armor"));
    }
}
