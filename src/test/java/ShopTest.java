/*
 * Uses the camp shop to buy a weapon for hero 0. It then checks two refusals: too little money and
 * full slots. Last, it sells the weapon back for half its price. Money, item slots and attack are
 * checked after each step. Notices are matched by their text once the notice box is ready.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ShopTest {
    /**
     * Hero 0's five item slots, with -1 for an empty one.
     */
    private static byte[] slots() {
        return (byte[]) Phone.get("GameScreen.units[0].skills");
    }

    private static void waitForMessage(String text) {
        // Checks the text as well as ready, so a notice that is still showing from before cannot
        // pass.
        Phone.waitUntil(text, () -> Phone.flag("GameScreen.notice.ready") && text.equals(Phone.get("GameScreen.notice.items[0]")));
    }

    @Test
    public void buyingTakesThePriceAndSellingGivesHalfBack() {
        Phone.startBattle();
        Phone.winBattle();
        Phone.pick("campMenu", 1);
        Phone.pick("shopMenu", 0);
        Phone.pick("allyMenu", 0);
        Phone.pick("categoryMenu", 0);
        Phone.waitUntil("the weapons", () -> Phone.flag("GameScreen.buyMenu.ready"));
        assertEquals(4, ((String[]) Phone.get("GameScreen.buyMenu.items")).length);
        assertEquals(30, Phone.num("GameScreen.price"));
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the purchase", () -> Phone.num("Unit.money") == 150 - 30);
        // Weapon 6 fills the first free slot, and atk goes from 110 to 120, as the sale later
        // shows in reverse.
        assertArrayEquals(new byte[] {6, -1, -1, -1, -1}, slots());
        assertEquals(120, Phone.num("GameScreen.units[0].atk"));

        Phone.set("Unit.money", 20);
        Phone.pick("buyMenu", 1);
        // The purchase is refused, so money and slots are unchanged.
        waitForMessage("\u91d1\u5e01\u4e0d\u8db3");
        assertEquals(20, Phone.num("Unit.money"));
        assertArrayEquals(new byte[] {6, -1, -1, -1, -1}, slots());

        Phone.set("Unit.money", 1000);
        // Four copies of item 0 fill slots 1 to 4, giving {6, 0, 0, 0, 0}.
        for (int i = 0; i < 4; i++) {
            Phone.call("Items", "addItem", Phone.get("GameScreen.units[0]"), 0);
        }
        // Waits for the old notice to clear so the next wait sees only the new one.
        Phone.waitUntil("the message to go", () -> !Phone.flag("GameScreen.notice.ready"));
        Phone.key(Phone.FIRE);
        waitForMessage("\u9053\u5177\u5df2\u6ee1");
        assertEquals(1000, Phone.num("Unit.money"));

        // Back to the trade menu, then sell the axe for half its 30.
        Phone.key(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
        Phone.pick("shopMenu", 1);
        Phone.pick("allyMenu", 0);
        Phone.waitUntil("the hero's items", () -> Phone.flag("GameScreen.sellMenu.ready"));
        // Half of 30, for the weapon in slot 0.
        assertEquals(15, Phone.num("GameScreen.price"));
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the sale", () -> Phone.num("Unit.money") == 1000 + 15);
        // Only slot 0 empties, and atk drops back by 10.
        assertArrayEquals(new byte[] {-1, 0, 0, 0, 0}, slots());
        assertEquals(110, Phone.num("GameScreen.units[0].atk"));
    }
}
