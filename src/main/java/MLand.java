/*
 * Runs as the MIDlet that holds the game's shared statics and switches between screens. The
 * constructor builds the music, the sprite sheet, the loading screen and the main menu, and
 * showMainMenu starts the menu's own thread. For a new or loaded game, onMenuSelect sets
 * pendingAction and starts a thread on run. run tears down the menu and builds GameScreen while
 * the loading screen is current. Unit and BgmPlayer read mainMenu, gameCanvas and settings from
 * here.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import tool.SpriteSheet;
import tool.ToggleScreen;

public class MLand
extends MIDlet
implements Runnable {
    public static MLand instance;
    public static SplashScreen mainMenu;
    public static Display display;
    public static boolean paused = false;
    /**
     * Option values handed to ToggleScreen. Index 0 decides whether BgmPlayer plays.
     */
    public static int[]   settings = null;
    public static SpriteSheet   imageLoader;
    public static ToggleScreen optionsScreen;
    public static GameScreen gameCanvas;
    public static LoadingScreen loadingScreen;
    private static Thread thread;
    public static boolean busy = false;
    public static BgmPlayer music;
    /**
     * Chooses the branch taken by run: 0 starts a new game, 1 restores savedState.
     */
    private static int    pendingAction;
    /**
     * The raw save record read in onMenuSelect, which run splits on '|'.
     */
    private static String savedState;

    public MLand() {
        MLand.instance     = this;
        MLand.display      = Display.getDisplay(this);
        // The defaults leave settings[0] at 0, so BgmPlayer stays silent unless that slot becomes
        // 1.
        MLand.settings     = new int[]{0, 0, 1};
        MLand.music        = new BgmPlayer();
        MLand.imageLoader  = new SpriteSheet("/res/p.o");
        MLand.loadingScreen = new LoadingScreen();
        // The menu is built and its thread started before it is made current.
        this.showMainMenu(true);
        MLand.display.setCurrent(MLand.mainMenu);
    }

    public final void startApp() {
        // paused is set by pauseApp. Resuming after a pause returns to the game canvas, if a game
        // is running, rather than the menu.
        if (MLand.paused && MLand.gameCanvas != null) {
            MLand.display.setCurrent(MLand.gameCanvas);
            MLand.paused = false;
        } else {
            MLand.display.setCurrent(MLand.mainMenu);
        }
    }

    public final void pauseApp() {
        MLand.paused = true;
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void showMainMenu(boolean withLogo) {
        try {
            String[] menuItems = {
                "\u5f00 \u59cb \u6e38 \u620f",
                "\u7ee7 \u7eed \u6e38 \u620f",
                "\u6e38 \u620f \u5e2e \u52a9",
                "\u5173       \u4e8e",
                "\u6e38 \u620f \u9009 \u9879",
                "\u9000 \u51fa \u6e38 \u620f"
            };

            if (MLand.mainMenu != null) {
                MLand.mainMenu = null;
            }
            // Sheet frame 3 is the menu background. Any earlier menu reference is dropped before
            // the new one is built.
            MLand.mainMenu = new SplashScreen(MLand.loadImage(3), menuItems);
            MLand.mainMenu.setOwner(this);
            if (withLogo) {
                Image logo   = Image.createImage("/res/logo.png");
                int[] tints  = {16777215, 16777215};
                MLand.mainMenu.delay = 3000L;
                MLand.mainMenu.setImages(logo, tints);
                MLand.mainMenu.loading = true;
            } else {
                MLand.mainMenu.loading = false;
            }
            MLand.mainMenu.setTextPosition(47, 155);
            MLand.mainMenu.stopped = false;
            MLand.thread = null;
            MLand.thread = new Thread(MLand.mainMenu);
            MLand.thread.start();
        } catch (Exception exception) {
            return;
        }
    }

    private static void initOptions() {
        MLand.optionsScreen = null;
        // Rebuilt on each visit and handed the shared settings array, the display and mainMenu.
        MLand.optionsScreen = new ToggleScreen("\u6e38 \u620f \u9009 \u9879", MLand.settings, MLand.display, MLand.mainMenu);
    }

    public final void run() {
        // Runs on the thread started by onMenuSelect, so GameScreen is built while the loading
        // screen is current.
        if (MLand.pendingAction == 0) {
            // The menu is stopped and its images dropped before GameScreen is constructed, which
            // leaves them collectable during the build.
            MLand.mainMenu.stopped    = true;
            MLand.mainMenu.background = null;
            MLand.mainMenu.image      = null;
            MLand.gameCanvas          = null;
            MLand.mainMenu            = null;
            MLand.gameCanvas          = new GameScreen(this);
            GameScreen.menuState      = 1;
            MLand.display.setCurrent(MLand.gameCanvas);
            // Busy-waits in 1 ms steps until isLogoScreen is cleared elsewhere.
            while (GameScreen.isLogoScreen) {
                GameScreen.sleepMillis(1L);
            }
            GameScreen.isLogoScreen = false;
            MLand.gameCanvas.startGame();
        } else if (MLand.pendingAction == 1) {
            // Save layout: field 0 is the chapter and field 1 the money. Ten fields follow per
            // unit: role type, tier, level, classType, exp and five skill slots.
            String[] saveFields = StageScript.split(MLand.savedState, "|");
            System.out.println(MLand.savedState);
            MLand.mainMenu.background = null;
            MLand.mainMenu.image      = null;
            MLand.mainMenu.stopped    = true;
            MLand.gameCanvas          = null;
            // The chapter is set before the GameScreen constructor runs, so construction sees the
            // saved chapter.
            GameScreen.chapter        = (byte)Integer.parseInt(saveFields[0]);
            MLand.gameCanvas          = new GameScreen(this);
            GameScreen.menuState      = 1;
            GameScreen.isLogoScreen   = false;
            MLand.mainMenu            = null;
            Unit.money                = Integer.parseInt(saveFields[1]);
            // Integer division drops a short trailing group, so 22 fields give 2 units and so do
            // 25.
            int unitCount             = (saveFields.length - 2) / 10;
            for (int i = 0; i < unitCount; ++i) {
                // Unit i's block starts at field 10 * i + 2. For i = 1, the role type is field 12
                // and the skills are fields 17 to 21.
                int roleType    = Integer.parseInt(saveFields[10 * i + 2]);
                GameScreen.units[i] = new Unit(GameText.roleImages[roleType], true, 0,
                        GameText.roleSizes[GameText.roleImages[roleType]][0],
                        GameText.roleSizes[GameText.roleImages[roleType]][1]);
                GameScreen.units[i].id        = roleType;
                GameScreen.units[i].tier      = Integer.parseInt(saveFields[10 * i + 3]);
                GameScreen.units[i].level     = Integer.parseInt(saveFields[10 * i + 4]);
                GameScreen.units[i].classType = Integer.parseInt(saveFields[10 * i + 5]);
                GameScreen.units[i].exp       = Integer.parseInt(saveFields[10 * i + 6]);
                // initUnitStats runs once tier, level, classType and exp are set. The skills are
                // restored after it, and Items.applyItemBonuses runs last.
                GameScreen.initUnitStats(GameScreen.units[i]);
                for (int skillSlot = 0; skillSlot < GameScreen.units[i].skills.length; ++skillSlot) {
                    GameScreen.units[i].skills[skillSlot] = (byte)Integer.parseInt(saveFields[10 * i + 7 + skillSlot]);
                }
                Items.applyItemBonuses(GameScreen.units[i]);
                GameScreen.allyCount++;
            }
            // Resumes straight into the camp menu, with the message box marked finished and the
            // item menu hidden.
            GameScreen.isStartScreen = false;
            GameScreen.mapShown      = false;
            GameScreen.inBattle      = false;
            GameScreen.inCamp        = true;
            GameScreen.messageBox.finished = true;
            GameScreen.itemActionMenu.hide();
            GameScreen.campMenu.show();
            GameScreen.resumedFromSave = true;
            MLand.gameCanvas.startGame();
            MLand.display.setCurrent(MLand.gameCanvas);
        }
    }

    public final void onMenuSelect(int index) {
        // Once busy is set, every later selection returns at once until something resets it.
        if (MLand.busy) {
            return;
        }
        MLand.busy = true;
        switch (index) {
            case 0: {
                MLand.music.start();
                // Music starts and the loading screen shows at progress 10 while run builds the
                // game on its own thread.
                MLand.pendingAction = 0;
                MLand.thread = null;
                MLand.thread = new Thread(this);
                MLand.thread.start();
                MLand.loadingScreen.progress = 10;
                MLand.display.setCurrent(MLand.loadingScreen);
                break;
            }
            case 1: {
                MLand.savedState = null;
                MLand.music.start();
                // Reads record 1 of the SaveGame store. When it comes back null, the else branch
                // starts a new game instead.
                MLand.savedState = RecordUtil.readRecord("SaveGame", 1);
                if (MLand.savedState != null) {
                    MLand.pendingAction = 1;
                    MLand.thread = null;
                    MLand.thread = new Thread(this);
                    MLand.thread.start();
                    MLand.loadingScreen.progress = 10;
                    MLand.display.setCurrent(MLand.loadingScreen);
                } else {
                    MLand.music.start();
                    MLand.pendingAction = 0;
                    MLand.thread = null;
                    MLand.thread = new Thread(this);
                    MLand.thread.start();
                    MLand.loadingScreen.progress = 10;
                    MLand.display.setCurrent(MLand.loadingScreen);
                }
                break;
            }
            case 2: {
                // Help and credits both use ScrollScreen, which receives the display and mainMenu.
                ScrollScreen scrollScreen = new ScrollScreen(GameText.helpLines, MLand.display, MLand.mainMenu);
                MLand.display.setCurrent(scrollScreen);
                break;
            }
            case 3: {
                ScrollScreen scrollScreen = new ScrollScreen(GameText.creditLines, MLand.display, MLand.mainMenu);
                MLand.display.setCurrent(scrollScreen);
                break;
            }
            case 4: {
                MLand.initOptions();
                MLand.display.setCurrent(MLand.optionsScreen);
                break;
            }
            case 5: {
                // Exit drops the menu reference and tells the platform the MIDlet is finished.
                // destroyApp does nothing.
                MLand.mainMenu = null;
                this.notifyDestroyed();
            }
        }
    }

    public static Image loadImage(int frameIndex) {
        // Frames come from the sprite sheet the constructor loads from /res/p.o, so the
        // constructor must have run first.
        return MLand.imageLoader.loadFrame(frameIndex);
    }
}
