/*
 * Wins stages 0 and 1, then sets the chapter to 7 and enters the last stage. It checks that eleven
 * enemies fill slots 6 to 16, that the enemy phase reaches the eleventh, and that winning returns
 * to the main menu rather than the camp.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LastStageTest {
    @Test
    public void theLastStageSpawnsElevenEnemiesAndItsWinEndsTheGame() {
        // Stage 1 brings heroes 3 and 4, whom stage 7 places by SetPlayer.
        Phone.startBattle();
        Phone.winBattle();
        Phone.enterBattle();
        Phone.winBattle();
        // Setting the chapter in the camp before entering the battle makes the next stage number
        // 7.
        Phone.set("GameScreen.chapter", 7);
        Phone.enterBattle();
        assertEquals(11, Phone.num("GameScreen.summonCount"));
        for (int i = 6; i < 17; i++) {
            assertEquals(1, Phone.num("GameScreen.units[" + i + "].team"));
        }
        // The eleventh enemy stands at column 14, row 15.
        assertEquals(14, Phone.num("GameScreen.units[16].col"));
        assertEquals(15, Phone.num("GameScreen.units[16].row"));
        // The enemy phase reaches the 11th enemy too: a class 1 unit that finds a hero turns to 3.
        Phone.endTurn();
        Phone.waitUntil("turn 2", () -> Phone.num("GameScreen.turn") == 2 && Phone.num("GameScreen.side") == 0);
        assertEquals(3, Phone.num("GameScreen.units[16].classType"));

        // No camp follows the last win, so play goes on until the main menu instead of using
        // winBattle.
        Phone.killEnemiesAndEndTurn();
        Phone.playUntil("the main menu", () -> Phone.get("MLand.mainMenu") != null && Phone.current() == Phone.get("MLand.mainMenu"));
        assertNull(Phone.get("MLand.gameCanvas"));
    }
}
