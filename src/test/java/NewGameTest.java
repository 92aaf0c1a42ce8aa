/*
 * Plays a new game from the main menu through stage 0's scripted prologue and into its battle. It
 * checks where the script moved units and who fell, then where heroes and enemies stand when the
 * battle starts and where the cursor is on the first turn.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NewGameTest {
    @Test
    public void theStageZeroScriptRunsToBattleStart() {
        Phone.start();
        Phone.mainMenu(0);
        Phone.waitUntil("the stage marker", () -> Phone.current() == Phone.get("MLand.gameCanvas") && Phone.flag("GameScreen.isLogoScreen"));
        // Line 14 is the soldier's last word of the prologue, after both MoveChar and Attack pairs.
        Phone.playUntil("the prologue's last dialogue", () -> Phone.num("StageScript.scriptIndex") == 15 && Phone.flag("GameScreen.messageBox.ready"));
        // Enemy 6 ends at (8,9), which the grid holds as cells[9][8].
        assertEquals(8, Phone.num("GameScreen.units[6].col"));
        assertEquals(9, Phone.num("GameScreen.units[6].row"));
        assertSame(Phone.get("GameScreen.units[6]"), Phone.get("GameScreen.cells[9][8].occupant"));
        assertEquals(10, Phone.num("GameScreen.units[7].col"));
        assertEquals(9, Phone.num("GameScreen.units[7].row"));
        // Heroes 0 and 1 are dead at this point; the battle below places them again.
        assertTrue(Phone.flag("GameScreen.units[0].dead"));
        assertTrue(Phone.flag("GameScreen.units[1].dead"));
        // (8,10) is empty once the prologue ends.
        assertNull(Phone.get("GameScreen.cells[10][8].occupant"));

        Phone.playToBattle();
        // Each pair is (col,row); cells are looked up as [row][col].
        int[][] heroes = {{6, 4}, {8, 4}, {7, 3}};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, Phone.num("GameScreen.units[" + i + "].id"));
            assertEquals(heroes[i][0], Phone.num("GameScreen.units[" + i + "].col"));
            assertEquals(heroes[i][1], Phone.num("GameScreen.units[" + i + "].row"));
            assertSame(Phone.get("GameScreen.units[" + i + "]"), Phone.get("GameScreen.cells[" + heroes[i][1] + "][" + heroes[i][0] + "].occupant"));
        }
        assertNull(Phone.get("GameScreen.units[3]"));
        assertEquals(3, Phone.num("GameScreen.allyCount"));
        // Four enemies fill slots 6 to 9.
        assertEquals(4, Phone.num("GameScreen.summonCount"));
        assertEquals(14, Phone.num("GameScreen.units[9].row"));
        // The prologue's enemy no longer stands at (8,9).
        assertNull(Phone.get("GameScreen.cells[9][8].occupant"));
        assertEquals(1, Phone.num("GameScreen.turn"));
        // The cursor starts on hero 0 at (6,4).
        assertEquals(6, Phone.num("GameScreen.curX"));
        assertEquals(4, Phone.num("GameScreen.curY"));
    }
}
