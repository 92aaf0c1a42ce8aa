/*
 * Moves enemy unit 6 to (6,6), ends the turn and waits until turn 2 is back on side 0. It then
 * checks what the enemy phase did to the units.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TurnTest {
    @Test
    public void endOfTurnRunsTheEnemyPhaseThenTheNextTurn() {
        Phone.startBattle();
        // Puts the enemy one step from the square beside the hero.
        Phone.call(Phone.get("GameScreen.units[6]"), "moveTo", 6, 6);
        Phone.endTurn();
        Phone.waitUntil("turn 2", () -> Phone.num("GameScreen.turn") == 2 && Phone.num("GameScreen.side") == 0);

        // The warrior at (6,6) steps to (6,5), beside the hero at (6,4). As class 0, turned 2, it
        // casts skill 4: 5 MP, and (atk 100 + 3)^2 / def 110 = 96 damage.
        assertEquals(6, Phone.num("GameScreen.units[6].col"));
        assertEquals(5, Phone.num("GameScreen.units[6].row"));
        assertEquals(2, Phone.num("GameScreen.units[6].classType"));
        // Starts from 22 MP.
        assertEquals(22 - 5, Phone.num("GameScreen.units[6].mp"));
        assertEquals(1, Phone.num("GameScreen.units[6].skillState"));
        // 103 squared is 10609, and 10609 / 110 truncates to 96.
        assertEquals(500 - 96, Phone.num("GameScreen.units[0].hp"));
        // The one at (9,14) walks its 4 steps up and left, towards the heroes.
        assertEquals(9 + 14 - 4, Phone.num("GameScreen.units[8].col") + Phone.num("GameScreen.units[8].row"));
    }
}
