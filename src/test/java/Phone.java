/*
 * Runs the game inside the test JVM. start boots MicroEmulator's Headless on target/classes; after
 * that every helper sends key codes to the current display, or reads and writes the game by
 * reflection. The game handles input on its own threads, so each helper follows a press with
 * waitUntil. It checks a condition every 20 ms for up to 60 s and treats any exception as "not
 * yet". A path is a class name followed by fields and [index] steps. start must run first, because
 * it sets the class loader that type resolves names through.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Test helper: runs the MIDlet MLand in MicroEmulator's Headless inside the test JVM, presses keys
 * as the phone does, and reads or writes the game's statics by reflection through the MIDlet's
 * class loader. Paths look like "GameScreen.units[0].hp".
 */
final class Phone {
    /**
     * Codes passed unchanged to DisplayAccess.keyPressed and keyReleased.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The running MIDlet's loader; type cannot find the game's classes until start sets it.
     */
    private static ClassLoader loader;

    static void start() {
        // Keeps Headless from opening a window in the test JVM.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclasspath", "target/classes", "MLand"});
        waitUntil("the MIDlet to start", () -> isRunning());
        // The game's classes come from this loader, not the test's, so all reflection goes through
        // it.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // Waits past the logo until the main menu is current and no longer loading.
        waitUntil("the main menu after the logo", () -> current() == get("MLand.mainMenu") && !(Boolean) get("MLand.mainMenu.loading"));
    }

    static boolean isRunning() {
        // Compares by class name, since the MIDlet's class comes from another loader than the
        // tests.
        return MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MLand");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static void key(int... codes) {
        for (int code : codes) {
            // The release goes to the same display: the press may end the MIDlet, which drops it.
            DisplayAccess display = display();
            display.keyPressed(code);
            display.keyReleased(code);
        }
    }

    /** Shows the entry of the main menu with this index, pressing right, and picks it. */
    static void mainMenu(int index) {
        // Advances only with RIGHT, so index 5 from entry 0 takes five presses. Each press waits
        // for a new index before the next one, so no press is lost.
        waitUntil("the main menu", () -> current() == get("MLand.mainMenu") && !flag("MLand.mainMenu.loading"));
        while (num("MLand.mainMenu.textIndex") != index) {
            int shown = num("MLand.mainMenu.textIndex");
            key(RIGHT);
            waitUntil("the next main menu entry", () -> num("MLand.mainMenu.textIndex") != shown);
        }
        key(FIRE);
    }

    /**
     * Presses fire whenever the game waits for a key (the stage marker, the story, a dialogue) until
     * done holds. It presses only where the game takes the press, as a player would: at the stage
     * marker once a thread waits for it, in a dialogue on a page that another page follows or once
     * the last page is drawn (finished). Each press changes the state, so it presses once a state.
     */
    static void playUntil(String what, Callable<Boolean> done) {
        // A one-element array, because the lambda cannot assign a local. It holds the state seen
        // at the last press.
        String[] pressed = {""};
        waitUntil(what, () -> {
            if (done.call()) {
                return true;
            }
            // Five values joined into one string. A change in any of them allows one more press.
            String now = get("StageScript.scriptIndex") + " " + get("GameScreen.isLogoScreen") + " "
                    + get("GameScreen.isStartScreen") + " " + get("GameScreen.messageBox.ready") + " " + get("GameScreen.messageBox.position");
            // At the marker it presses once a thread waits in sleepMillis; on the start screen it
            // always presses. In a dialogue it presses once finished, or while position + 2 is
            // below the line count: with 5 lines, position 2 presses (4 < 5) but position 4 waits
            // for finished.
            boolean waits = flag("GameScreen.isLogoScreen") ? waitsAtMarker() : flag("GameScreen.isStartScreen")
                    || flag("GameScreen.messageBox.ready") && (flag("GameScreen.messageBox.finished")
                            || num("GameScreen.messageBox.position") + 2 < ((String[]) get("GameScreen.messageBox.lines")).length);
            // Presses only while the game canvas is current, so a List or other screen never gets
            // the fire.
            if (waits && !now.equals(pressed[0]) && current() == get("MLand.gameCanvas")) {
                key(FIRE);
                pressed[0] = now;
            }
            return false;
        });
    }

    /** Whether a game thread waits at the stage marker, the only loop where a run() calls GameScreen.sleepMillis. */
    private static boolean waitsAtMarker() {
        // Both threads are checked, as the marker loop may run on either.
        for (String path : new String[] {"GameScreen.gameThread", "MLand.thread"}) {
            Thread thread = (Thread) get(path);
            StackTraceElement[] stack = thread == null ? new StackTraceElement[0] : thread.getStackTrace();
            // Looks for a sleepMillis frame directly under a run frame. Index 0 is the top of the
            // stack, so stack[i - 1] is the callee.
            for (int i = 1; i < stack.length; i++) {
                if (stack[i - 1].getMethodName().equals("sleepMillis") && stack[i].getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the MIDlet, picks 开始游戏 and plays stage 0 up to its battle. */
    static void startBattle() {
        start();
        mainMenu(0);
        playToBattle();
    }

    /** Plays the current stage's script up to BattleStart. */
    static void playToBattle() {
        playUntil("the battle to start", () -> flag("GameScreen.inBattle"));
    }

    /** Picks 进入战场 in the camp menu and plays the next stage up to its battle. */
    static void enterBattle() {
        pick("campMenu", 2);
        // isLogoScreen marks the next stage's start; playToBattle then presses through its script.
        waitUntil("the stage marker", () -> flag("GameScreen.isLogoScreen"));
        playToBattle();
    }

    /** Moves the battle cursor with the arrow keys. */
    static void cursorTo(int col, int row) {
        while (num("GameScreen.curX") != col || num("GameScreen.curY") != row) {
            int x = num("GameScreen.curX");
            int y = num("GameScreen.curY");
            // Fixes the column first, then the row, one press at a time, each waited for.
            key(x < col ? RIGHT : x > col ? LEFT : y < row ? DOWN : UP);
            waitUntil("the cursor to move", () -> num("GameScreen.curX") != x || num("GameScreen.curY") != y);
        }
    }

    /** Picks the entry of one of GameScreen's SelectMenus, such as actionMenu, moving down to it. */
    static void pick(String menu, int index) {
        String path = "GameScreen." + menu;
        // It moves only down, so reaching an entry above the selected one depends on the menu
        // wrapping round.
        waitUntil(menu + " to open", () -> flag(path + ".ready"));
        while (num(path + ".selected") != index) {
            int selected = num(path + ".selected");
            key(DOWN);
            waitUntil(menu + " to move", () -> num(path + ".selected") != selected);
        }
        key(FIRE);
    }

    /** Selects the ally under the cursor and has it stay on its cell, which opens its action menu. */
    static void actHere() {
        // The first fire selects the unit and opens its move preview; the second, on the same
        // cell, keeps it there.
        key(FIRE);
        waitUntil("the move preview", () -> flag("GameScreen.moveActive"));
        key(FIRE);
        waitUntil("the action menu", () -> flag("GameScreen.actionMenu.ready"));
    }

    /** Fire on a free cell next to the cursor opens the end-of-turn menu, whose first entry ends the turn. */
    static void endTurn() {
        int x = num("GameScreen.curX");
        int y = num("GameScreen.curY");
        // Picks the cell below if no one stands on it, otherwise the one above. From hero 0 at
        // (6,4), with (6,5) free, the cursor goes to (6,5).
        cursorTo(x, get("GameScreen.cells[" + (y + 1) + "][" + x + "].occupant") == null ? y + 1 : y - 1);
        key(FIRE);
        pick("endTurnMenu", 0);
    }

    /** Ends the battle with every enemy dead and plays on to the camp menu. */
    static void winBattle() {
        killEnemiesAndEndTurn();
        playUntil("the camp menu", () -> flag("GameScreen.campMenu.ready"));
    }

    static void killEnemiesAndEndTurn() {
        // Enemy slots start at 6. Empty slots are null and are skipped, because set cannot resolve
        // a field on them.
        for (int i = 6; i < ((Object[]) get("GameScreen.units")).length; i++) {
            if (get("GameScreen.units[" + i + "]") != null) {
                set("GameScreen.units[" + i + "].dead", true);
            }
        }
        endTurn();
    }

    /** Picks an entry of the in-game menu (tool.SelectionMenu) through its confirm command. */
    static void choose(int index) {
        // The List must have been open more than 150 ms, measured from GameScreen.menuOpenTime.
        waitUntil("the in-game menu", () -> current() instanceof List && System.currentTimeMillis() - (Long) get("GameScreen.menuOpenTime") > 150);
        List list = (List) current();
        // No key press is sent to a List: the selection is set directly and the list's confirm
        // command is fired through the display.
        list.setSelectedIndex(index, true);
        display().commandAction((Command) get(list, "confirmCommand"), list);
    }

    static void waitUntil(String what, Callable<Boolean> condition) {
        // Each wait gets 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception notYet) {
                // the state is not there yet
            }
            try {
                // Checks every 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws an AssertionError, so a timeout ends the test and names what it waited for.
        fail("timed out waiting for " + what);
    }

    static Object get(String path) {
        // The text before the first dot is a class name; the rest begins with one of its static
        // fields.
        int dot = path.indexOf('.');
        return get(type(path.substring(0, dot)), null, path.substring(dot + 1));
    }

    static Object get(Object target, String path) {
        // Fields are looked up from the object's own runtime class.
        return get(target.getClass(), target, path);
    }

    static int num(String path) {
        // Accepts any Number field, byte and short included.
        return ((Number) get(path)).intValue();
    }

    static int num(Object target, String path) {
        return ((Number) get(target, path)).intValue();
    }

    static boolean flag(String path) {
        // A null field here unboxes to a NullPointerException, which waitUntil takes as "not yet".
        return (Boolean) get(path);
    }

    static void set(String path, Object value) {
        int dot = path.lastIndexOf('.');
        String head = path.substring(0, dot);
        String last = path.substring(dot + 1);
        // Splits at the last dot. "GameScreen.units[7].hp" gives owner units[7] and field hp;
        // "GameScreen.mapRows" has no dot in its head, so the owner is null and the static field
        // of GameScreen is set.
        Object owner = head.indexOf('.') < 0 ? null : get(head);
        Class<?> type = owner == null ? type(head) : owner.getClass();
        try {
            int bracket = last.lastIndexOf('[');
            if (bracket < 0) {
                Field field = field(type, last);
                field.set(owner, convert(value, field.getType()));
            } else {
                // For "tileBlocked[5][6]" the part before the last [ reads tileBlocked[5], and
                // index 6 of that array is written.
                Object array = get(type, owner, last.substring(0, bracket));
                // The value is narrowed to the array's component type where an int goes into a
                // byte array.
                Array.set(array, Integer.parseInt(last.substring(bracket + 1, last.length() - 1)), convert(value, array.getClass().getComponentType()));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Builds one of the game's objects through the constructor that takes this many arguments. */
    static Object create(String typeName, Object... args) {
        // Takes the first constructor with a matching argument count, without checking types or
        // converting arguments.
        for (Constructor<?> constructor : type(typeName).getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == args.length) {
                try {
                    return constructor.newInstance(args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no constructor for " + typeName);
    }

    /** Calls a static method of one of the game's classes by name. */
    static Object call(String typeName, String method, Object... args) {
        return invoke(type(typeName), null, method, args);
    }

    /** Calls a method of one of the game's objects by name. */
    static Object call(Object target, String method, Object... args) {
        return invoke(target.getClass(), target, method, args);
    }

    static Class<?> type(String name) {
        try {
            // true runs the class's static initialiser if it has not run yet.
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object invoke(Class<?> type, Object target, String name, Object[] args) {
        // Only methods declared on the type itself are searched. The first with a matching name
        // and argument count is used, so overloads with the same count cannot be told apart.
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                Object[] converted = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // An int passed for a byte parameter is narrowed; other values pass unchanged.
                    converted[i] = convert(args[i], method.getParameterTypes()[i]);
                }
                try {
                    // Lets private game methods be called.
                    method.setAccessible(true);
                    return method.invoke(target, converted);
                } catch (Exception e) {
                    // An exception thrown inside the game method arrives wrapped in
                    // InvocationTargetException and is rethrown here wrapped again.
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no method " + name);
    }

    private static Object get(Class<?> type, Object target, String path) {
        Object value = target;
        try {
            // Each dot step reads a field, and each [n] after the field name indexes the result.
            // "cells[9][8].occupant" reads cells, then [9], then [8], then occupant on that
            // element's class.
            for (String part : path.split("\\.")) {
                int bracket = part.indexOf('[');
                value = field(type, bracket < 0 ? part : part.substring(0, bracket)).get(value);
                for (int i = bracket; i >= 0; i = part.indexOf('[', i + 1)) {
                    value = Array.get(value, Integer.parseInt(part.substring(i + 1, part.indexOf(']', i))));
                }
                // The next field is looked up on the value's runtime class. A null partway through
                // leaves no class to search, so field throws, which waitUntil takes as "not yet".
                type = value == null ? null : value.getClass();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    private static Field field(Class<?> type, String name) {
        // Walks up the superclasses, so fields a game class inherits are found too.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + type);
    }

    private static Object convert(Object value, Class<?> type) {
        // Only Integer to byte is converted here. Other cases rely on reflection's own unboxing
        // and widening, such as an Integer going into a long field.
        if (value instanceof Integer) {
            int n = (Integer) value;
            if (type == byte.class || type == Byte.class) {
                return (byte) n;
            }
        }
        return value;
    }
}
