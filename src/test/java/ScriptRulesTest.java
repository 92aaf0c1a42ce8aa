/*
 * Tests StageScript by loading script lines and calling runCommand directly. One shared setup
 * builds the static state that commands rely on. Each test then steps a set number of commands and
 * checks the cursor and the script index.
 */
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Runs StageScript lines one command at a time, with a MessageBox but no game thread. */
public class ScriptRulesTest {
    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.set("GameScreen.font", Font.getFont(0, 0, 8));
        Phone.set("GameScreen.messageBox", Phone.create("MessageBox", 176, 50));
        // Runs once, after the font and MessageBox are set, before any test calls runCommand.
        Phone.call("StageScript", "initCommandIndex");
    }

    /**
     * Resets the lines, the index and curX, but not curY, then runs exactly the given number of
     * commands.
     */
    private static void run(String[] lines, int commands) {
        Phone.set("StageScript.scriptLines", lines);
        Phone.set("StageScript.scriptIndex", 0);
        Phone.set("GameScreen.curX", 0);
        for (int i = 0; i < commands; i++) {
            Phone.call("StageScript", "runCommand");
        }
    }

    @Test
    public void splitSkipsALeadingDelimiterAndAnEmptyTail() {
        // Empty pieces at the start and end are dropped, but an inner one stays as "". Splitting
        // on commas ignores brackets.
        assertArrayEquals(new String[] {"1", "150", "0"}, StageScript.split("1|150|0|", "|"));
        assertArrayEquals(new String[] {"a", "b"}, StageScript.split("|a|b", "|"));
        assertArrayEquals(new String[] {"a", "", "b"}, StageScript.split("a||b", "|"));
        assertArrayEquals(new String[] {"Say(2", "A", "b)"}, StageScript.split("Say(2,A,b)", ","));
    }

    @Test
    public void ifJumpsPastItsLabelOnlyWhenTheFlagMatches() {
        // The script's battleWin flag is read from GameScreen.victory.
        String[] script = {"if(battleWin=1,L2)", "SetCur(1,1)", "L2:", "SetCur(2,2)"};
        Phone.set("GameScreen.victory", 1);
        // With victory 1, the if jumps to the line after L2 and SetCur(2,2) runs, leaving the
        // index at 4.
        run(script, 2);
        assertEquals(2, Phone.num("GameScreen.curX"));
        assertEquals(4, Phone.num("StageScript.scriptIndex"));
        Phone.set("GameScreen.victory", 0);
        // With victory 0, the if falls through to SetCur(1,1), so the second command stops at
        // index 2.
        run(script, 2);
        assertEquals(1, Phone.num("GameScreen.curX"));
        assertEquals(2, Phone.num("StageScript.scriptIndex"));
    }

    @Test
    public void unknownLinesAndLabelsDoNothing() {
        // The unknown command and the label each use up one step and leave curX at 0.
        run(new String[] {"Bogus(7,7)", "L1:", "SetCur(3,4)"}, 2);
        assertEquals(0, Phone.num("GameScreen.curX"));
        assertEquals(2, Phone.num("StageScript.scriptIndex"));
        Phone.call("StageScript", "runCommand");
        assertEquals(3, Phone.num("GameScreen.curX"));
        assertEquals(4, Phone.num("GameScreen.curY"));
    }
}
