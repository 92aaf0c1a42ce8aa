/*
 * Checks that main menu entry 5 ends the MIDlet and clears its main menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        Phone.start();
        Phone.mainMenu(5);
        Phone.waitUntil("the MIDlet to end", () -> !Phone.isRunning());
        assertNull(Phone.get("MLand.mainMenu"));
    }
}
