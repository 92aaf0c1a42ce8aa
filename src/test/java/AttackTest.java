/*
 * Drives one stage 0 battle through the game's own menus to check attack damage, death, experience
 * and locking. Units are placed and their HP set by reflection first, so distances and outcomes
 * are fixed. After each key press the test waits on game state before it asserts, because the game
 * applies a press on its own thread a moment later. The second half checks that an action aimed
 * out of reach leaves the hero unlocked and able to act again.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AttackTest {
    /** Picks attack in the action menu and fires on the cell. */
    private static void attack(int col, int row) {
        // Entry 0 of actionMenu is attack. The cursor moves only once the attack preview is
        // active, so the fire that follows picks a target rather than reaching some other state.
        Phone.pick("actionMenu", 0);
        Phone.waitUntil("the attack preview", () -> Phone.flag("GameScreen.attackActive"));
        Phone.cursorTo(col, row);
        Phone.key(Phone.FIRE);
    }

    @Test
    public void meleeHitsANeighbourKillsAtZeroAndMissesOutOfRange() {
        Phone.startBattle();
        Phone.call(Phone.get("GameScreen.units[6]"), "moveTo", 6, 5);
        Phone.call(Phone.get("GameScreen.units[7]"), "moveTo", 9, 4);
        Phone.set("GameScreen.units[7].hp", 49);

        // Hero 0 (atk 110) against def 100: 110 * 110 / 100 = 121.
        Phone.actHere();
        attack(6, 5);
        // The enemy starts at 500 HP, so after the 121 hit the test waits for 379.
        Phone.waitUntil("the hit", () -> Phone.num("GameScreen.units[6].hp") == 500 - 121);
        // A hit that does not kill earns 10 experience; the kill further down earns 50.
        assertEquals(10, Phone.num("GameScreen.units[0].exp"));
        assertTrue(Phone.flag("GameScreen.units[0].locked"));
        assertFalse(Phone.flag("GameScreen.units[6].dead"));

        // The cursor is on hero 1 at (8,4); the enemy at (6,5) is 3 cells away.
        Phone.waitUntil("the next hero", () -> Phone.num("GameScreen.curX") == 8 && Phone.num("GameScreen.curY") == 4);
        Phone.actHere();
        attack(6, 5);
        // A target out of reach brings back the action menu, not an attack, so the test waits for
        // that state instead of a change in HP.
        Phone.waitUntil("the action menu again", () -> !Phone.flag("GameScreen.attackActive") && Phone.flag("GameScreen.actionMenu.ready"));
        // Hero 1's fire did no damage: enemy 6 still has 379 HP.
        assertEquals(500 - 121, Phone.num("GameScreen.units[6].hp"));
        assertFalse(Phone.flag("GameScreen.units[1].locked"));

        // Hero 1 (atk 70) deals 49 to the enemy beside it, whose 49 HP end at 0.
        attack(9, 4);
        Phone.waitUntil("the kill", () -> Phone.flag("GameScreen.units[7].dead"));
        assertEquals(0, Phone.num("GameScreen.units[7].hp"));
        // A dead unit is taken off its cell. Cells are indexed [row][col], so this checks (9,4).
        assertNull(Phone.get("GameScreen.cells[4][9].occupant"));
        // Hero 1's kill is worth 50, against 10 for a plain hit.
        assertEquals(50, Phone.num("GameScreen.units[1].exp"));

        // In turn 2 hero 0, which hit in turn 1, aims a potion (reach 2) at hero 2 3 cells away,
        // and hero 1, which killed, an attack at an enemy 5 cells away: both stay unlocked.
        Phone.endTurn();
        // curX 6 shows the cursor back on hero 0 at (6,4) for the new turn.
        Phone.waitUntil("turn 2", () -> Phone.num("GameScreen.turn") == 2 && Phone.num("GameScreen.side") == 0 && Phone.num("GameScreen.curX") == 6);
        // Enemy 6 at (6,7) is 2 + 3 = 5 cells from hero 1 at (8,4). Hero 2 moved to (9,4) is 3
        // cells from hero 0 at (6,4), one past the potion's reach.
        Phone.call(Phone.get("GameScreen.units[6]"), "moveTo", 6, 7);
        Phone.call(Phone.get("GameScreen.units[2]"), "moveTo", 9, 4);
        // Item 1, the potion, goes into hero 0's first free slot.
        Phone.call("Items", "addItem", Phone.get("GameScreen.units[0]"), 1);
        Phone.actHere();
        // Action entry 2 opens the items. The potion is item entry 0, and item action entry 0 uses
        // it.
        Phone.pick("actionMenu", 2);
        Phone.pick("itemMenu", 0);
        Phone.pick("itemActionMenu", 0);
        Phone.waitUntil("the item preview", () -> Phone.flag("GameScreen.itemActive"));
        Phone.cursorTo(9, 4);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the action menu again", () -> !Phone.flag("GameScreen.itemActive") && Phone.flag("GameScreen.actionMenu.ready"));
        // The potion is still in slot 0: a use aimed out of reach does not spend it.
        assertEquals(1, ((byte[]) Phone.get("GameScreen.units[0].skills"))[0]);
        assertFalse(Phone.flag("GameScreen.units[0].locked"));

        // Action entry 3 hands the turn to the next hero, hero 1 at (8,4).
        Phone.pick("actionMenu", 3);
        Phone.waitUntil("hero 1", () -> Phone.num("GameScreen.curX") == 8 && Phone.num("GameScreen.curY") == 4);
        // HP is read here, so the check below tests only this attack, not earlier damage.
        int hp = Phone.num("GameScreen.units[6].hp");
        Phone.actHere();
        attack(6, 7);
        Phone.waitUntil("the action menu again", () -> !Phone.flag("GameScreen.attackActive") && Phone.flag("GameScreen.actionMenu.ready"));
        assertEquals(hp, Phone.num("GameScreen.units[6].hp"));
        assertFalse(Phone.flag("GameScreen.units[1].locked"));
    }
}
