/*
 * Checks the move step. Fire on a hero marks the cells within its four steps, a fire on a cell out
 * of reach is ignored, and a fire on a reachable cell walks the hero there, moves it between cells
 * and locks it.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MoveTest {
    @Test
    public void fireMarksTheReachAndWalksOnlyToAReachableCell() {
        Phone.startBattle();
        Object hero = Phone.get("GameScreen.units[0]");
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the move preview", () -> Phone.flag("GameScreen.moveActive"));
        assertSame(hero, Phone.get("GameScreen.activeUnit"));
        // The hero at (6,4) moves 4 steps: (6,8) is in reach, (6,9) is not.
        assertEquals(1, Phone.num("GameScreen.cells[8][6].mark"));
        assertEquals(4, Phone.num("GameScreen.cells[8][6].steps"));
        assertEquals(0, Phone.num("GameScreen.cells[9][6].mark"));

        // The game thread takes a tap at the cursor a moment later, so the cursor leaves (6,9)
        // through cells out of reach, (7,9) and (7,8), to (7,7), 4 steps away.
        Phone.cursorTo(6, 9);
        // This fire lands on (6,9), out of reach, and must leave the preview open.
        Phone.key(Phone.FIRE);
        Phone.cursorTo(7, 7);
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the action menu after the walk", () -> Phone.flag("GameScreen.actionMenu.ready"));
        // (7,7) is |7-6| + |7-4| = 4 steps from (6,4), so the walk is allowed.
        assertEquals(7, Phone.num(hero, "col"));
        assertEquals(7, Phone.num(hero, "row"));
        assertSame(hero, Phone.get("GameScreen.cells[7][7].occupant"));
        // The old cell is freed, and the refused cell was never taken.
        assertNull(Phone.get("GameScreen.cells[4][6].occupant"));
        assertNull(Phone.get("GameScreen.cells[9][6].occupant"));
        assertTrue(Phone.flag("GameScreen.units[0].locked"));
    }
}
