/*
 * Wins a battle, gives hero 1 item 9, picks the first camp entry, then polls record 1 of SaveGame
 * until it holds the pipe-separated save string and the notice is ready.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SaveTest {
    @Test
    public void saveWritesChapterMoneyAndTenFieldsPerAllyToRecordOne() {
        Phone.startBattle();
        Phone.winBattle();
        // Item 9 lands in hero 1's first slot, so it shows as the 9 after that hero's five fixed
        // fields.
        Phone.call("Items", "addItem", Phone.get("GameScreen.units[1]"), 9);
        Phone.pick("campMenu", 0);
        // Polls because the record stays null until the save is written.
        Phone.waitUntil("the record", () -> Phone.call("RecordUtil", "readRecord", "SaveGame", 1) != null);
        // chapter|money| then id|tier|level|class|exp| and five item slots for each hero.
        assertEquals("1|150|" + "0|0|1|0|0|-1|-1|-1|-1|-1|" + "1|1|1|1|0|9|-1|-1|-1|-1|" + "2|2|1|0|0|-1|-1|-1|-1|-1|",
                Phone.call("RecordUtil", "readRecord", "SaveGame", 1));
        Phone.waitUntil("the message", () -> Phone.flag("GameScreen.notice.ready"));
        assertEquals("\u6e38\u620f\u5df2\u4fdd\u5b58", Phone.get("GameScreen.notice.items[0]"));
    }
}
