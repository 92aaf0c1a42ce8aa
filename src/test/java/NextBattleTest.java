/*
 * Wins stage 0 and enters stage 1. It checks that the heroes are healed, placed by the script's
 * SetPlayer lines and joined by two more heroes, and that the cells fit the new map.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NextBattleTest {
    @Test
    public void theNextStagePlacesTheHeroesBySetPlayer() {
        Phone.startBattle();
        Phone.winBattle();
        // Lowered HP shows the new stage restores it to 500.
        Phone.set("GameScreen.units[0].hp", 100);
        // As after a stage on an 8 x 8 map: the next stage's 16 x 16 map needs cells of its size.
        Phone.set("GameScreen.mapRows", 8);
        Phone.set("GameScreen.mapCols", 8);
        // createCells rebuilds the grid at 8 x 8, which the next stage must replace.
        Phone.call("GameScreen", "createCells");
        Phone.enterBattle();
        assertEquals(1, Phone.num("GameScreen.chapter"));
        assertEquals(1, Phone.num("GameScreen.turn"));
        assertEquals(500, Phone.num("GameScreen.units[0].hp"));
        // SetPlayer(0,1,2), (1,1,4) and (2,0,1), then AddCharacter brings heroes 3 and 4.
        int[][] cells = {{1, 2}, {1, 4}, {0, 1}, {0, 5}, {0, 3}};
        for (int i = 0; i < 5; i++) {
            assertEquals(i, Phone.num("GameScreen.units[" + i + "].id"));
            assertEquals(cells[i][0], Phone.num("GameScreen.units[" + i + "].col"));
            assertEquals(cells[i][1], Phone.num("GameScreen.units[" + i + "].row"));
            assertSame(Phone.get("GameScreen.units[" + i + "]"), Phone.get("GameScreen.cells[" + cells[i][1] + "][" + cells[i][0] + "].occupant"));
        }
        // Row 15 exists only on the 16 x 16 grid; an 8 x 8 one has no cells[15].
        assertEquals(15, Phone.num("GameScreen.units[10].row"));
        assertSame(Phone.get("GameScreen.units[10]"), Phone.get("GameScreen.cells[15][10].occupant"));
    }
}
