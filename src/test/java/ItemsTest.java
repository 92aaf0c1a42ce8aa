/*
 * Uses the item menus in one battle: a potion heals within its reach up to max HP, giving moves an
 * item and its stat bonus to another hero if its class allows, and discarding removes both. Items
 * are placed by calling Items.addItem. After each action, each hero's five item slots are
 * compared, with -1 marking an empty slot.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ItemsTest {
    private static byte[] slots(int unit) {
        // A unit's items are kept in its skills byte array.
        return (byte[]) Phone.get("GameScreen.units[" + unit + "].skills");
    }

    /** Picks an entry of the item action menu (use or give) and fires on the cell of its target. */
    private static void itemOn(int action, int col, int row) {
        Phone.pick("itemActionMenu", action);
        Phone.waitUntil("the item preview", () -> Phone.flag("GameScreen.itemActive"));
        Phone.cursorTo(col, row);
        Phone.key(Phone.FIRE);
    }

    @Test
    public void potionsHealGivingMovesAnItemAndDiscardingDropsIt() {
        Phone.startBattle();
        Object[] heroes = {Phone.get("GameScreen.units[0]"), Phone.get("GameScreen.units[1]"), Phone.get("GameScreen.units[2]")};
        Phone.call("Items", "addItem", heroes[0], 1);
        Phone.call("Items", "addItem", heroes[1], 6);
        // Slots fill in order, so hero 1 holds 6 and then 9.
        Phone.call("Items", "addItem", heroes[1], 9);
        Phone.call("Items", "addItem", heroes[2], 0);
        // At 450 of 500, the +200 potion would go past the maximum.
        Phone.set("GameScreen.units[1].hp", 450);

        // Hero 0 uses item 1 (HP+200, reach 2) on hero 1, two cells away: HP stops at 500.
        Phone.actHere();
        Phone.pick("actionMenu", 2);
        Phone.pick("itemMenu", 0);
        itemOn(0, 8, 4);
        Phone.waitUntil("the potion", () -> Phone.flag("GameScreen.units[0].locked"));
        assertEquals(500, Phone.num("GameScreen.units[1].hp"));
        // The used potion leaves all of hero 0's slots empty.
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1}, slots(0));

        // Hero 1 may not give the staff (class 1 only) to hero 0, a warrior, nor to itself.
        Phone.waitUntil("hero 1", () -> Phone.num("GameScreen.curX") == 8 && Phone.num("GameScreen.curY") == 4);
        Phone.actHere();
        Phone.pick("actionMenu", 2);
        Phone.pick("itemMenu", 1);
        for (int target = 0; target < 2; target++) {
            // Target 0 is hero 0 at (6,4); target 1 is hero 1 itself at (8,4).
            itemOn(1, target == 0 ? 6 : 8, 4);
            // After a refusal the item action menu comes back and the slots stay as they were.
            Phone.waitUntil("the refusal", () -> Phone.flag("GameScreen.itemActionMenu.ready"));
            assertArrayEquals(new byte[] {6, 9, -1, -1, -1}, slots(1));
            assertFalse(Phone.flag("GameScreen.units[1].locked"));
        }
        // The axe goes to hero 2, a warrior, with its +10 attack.
        Phone.pick("itemActionMenu", 3);
        Phone.pick("itemMenu", 0);
        itemOn(1, 7, 3);
        Phone.waitUntil("the gift", () -> Phone.flag("GameScreen.units[1].locked"));
        // The giver's slot turns -1; the staff stays in slot 1 instead of moving down.
        assertArrayEquals(new byte[] {-1, 9, -1, -1, -1}, slots(1));
        assertEquals(70, Phone.num("GameScreen.units[1].atk"));
        // Hero 2 already had item 0 in slot 0, so the axe goes into the first free slot, 1.
        assertArrayEquals(new byte[] {0, 6, -1, -1, -1}, slots(2));
        // Hero 2's base 110 plus the axe's 10.
        assertEquals(120, Phone.num("GameScreen.units[2].atk"));

        // Hero 2 discards the axe and its bonus.
        Phone.waitUntil("hero 2", () -> Phone.num("GameScreen.curX") == 7 && Phone.num("GameScreen.curY") == 3);
        Phone.actHere();
        Phone.pick("actionMenu", 2);
        Phone.pick("itemMenu", 1);
        // The axe is item entry 1, and item action entry 2 discards it.
        Phone.pick("itemActionMenu", 2);
        // The item list is rebuilt with two entries once the axe is gone.
        Phone.waitUntil("the shorter list", () -> ((String[]) Phone.get("GameScreen.itemMenu.items")).length == 2 && Phone.flag("GameScreen.itemMenu.ready"));
        assertArrayEquals(new byte[] {0, -1, -1, -1, -1}, slots(2));
        assertEquals(110, Phone.num("GameScreen.units[2].atk"));
    }
}
