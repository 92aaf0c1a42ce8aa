/*
 * Runs a turn-based battle on an isometric map, plus a between-battle camp with a shop, as one
 * full-screen MIDP canvas whose state sits almost entirely in static fields. The constructor loads
 * the chapter map, the images, the spawn table and the menus. startGame then starts a thread whose
 * run loop executes one stage-script command at a time and waits until breakTurnLoop clears pause.
 * keyPressed, on the event thread, routes each key to the open menu, the cursor or a queued
 * action: moves and the enemy turn are handed to run through pendingAction. floodRange fills the
 * cells grid that the move, attack, spell and item previews read. paint draws exactly one of the
 * logo, help, camp or map screens.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Fields are public static so code outside the instance can reach them without a reference. The
 * canvas's own methods share them too, so the constructor must run before any static method here
 * touches the menus, tileMap or cells.
 */
public final class GameScreen extends Canvas implements Runnable, CommandListener {
	/**
	 * Also the next free ally slot: spawnUnit stores a new ally at units[allyCount] and then
	 * increments it, and removeUnit shrinks it again past empty top slots.
	 */
	public static int allyCount = 0; // 我方武将总数 0~6
	/**
	 * Enemy slots are 6 + summonCount, so with three enemies spawned the next one goes to slot 9.
	 */
	public static int summonCount = 0; // 召唤总数 0~11
	/**
	 * Fixed at 176 by 208 in the constructor. Menu centering, scroll bounds and the info panel
	 * placement are all derived from sw and sh.
	 */
	public static int sw;
	public static int sh;
	/**
	 * Unit and spawn layer. scrollMap shifts it together with tileMap so that both stay aligned.
	 */
	private static TileLayer scroller;
	public static MLand land;
	private static IsoTileMap tileMap;
	public static Unit[] units; // 在线单位 0-5: 己方队伍,6-16: 敌方队伍 
	public static Unit activeUnit;
	/**
	 * A permutation of the indices of units, rebuilt by sortUnits on every map paint and ordered
	 * ascending by col + row.
	 */
	public static int[] unitOrder;
	private tool.SelectionMenu menuList;
	public static Image[] effectImages;
	public static Image[] iconImages;
	public static Image[] extraImages;
	public static Image negativeImage;
	public static Image positiveImage;
	public static Image frameImage;
	public static Image backgroundImage;
	private static Image selectionImage;
	/**
	 * Column index. Grids are read as cells[curY][curX], so curY is the row.
	 */
	public static int curX; // 当前选中的格子X坐标
	public static int curY; // 当前选中的格子Y坐标
	public static int mapRows; // 地图的行数
	public static int mapCols; // 地图的列数
	private static int mapOffsetX;
	private static int mapOffsetY;
	private static int scrollX;
	private static int scrollY;
	/**
	 * Indexed [row][col]. mark holds the preview type 0 to 4 written by floodRange, steps the
	 * smallest step count found (500 when unreached), and occupant the unit standing there.
	 */
	public static Counter[][] cells; // 下一步所有可走的格子
	public static boolean moveActive; //是否正在显示可走路径
	public static boolean attackActive; //是否正在显示可攻击范围
	public static boolean magicActive; //是否正在显示可技能范围
	public static boolean itemActive; //是否正在显示使用道具范围
	/**
	 * Holds the mark value of the current preview (1 move, 2 attack, 3 spell, 4 item) and is
	 * passed to drawMarker, so the markers match the preview.
	 */
	public static int actionMode;
	/**
	 * Frame index into the four-frame strips used by drawDamage and drawHeal. Each step shifts the
	 * strip left by a quarter of its width and lifts the number 2 pixels.
	 */
	public static int animOffset;
	public static int side = 0; // 0-己方 1-敌方
	private static int price;
	/**
	 * Written on the key thread and read by run on the game thread, which resets it to 0 once the
	 * action is done.
	 */
	private static int pendingAction; // 1-移动到光标处 2-敌方回合
	public static int elapsedTicks;
	/**
	 * Set to 1 while the pause menu is up. showNotify uses it to tell a return from that menu
	 * apart from any other time the canvas is shown again.
	 */
	public static int menuState;
	public static MessageBox messageBox;
	public static UnitInfoPanel infoPanel;
	public static SelectMenu actionMenu;
	public static SelectMenu spellMenu;
	public static SelectMenu itemMenu;
	public static SelectMenu itemActionMenu;
	public static SelectMenu campMenu;
	public static SelectMenu shopMenu;
	public static SelectMenu allyMenu;
	public static SelectMenu buyMenu;
	public static SelectMenu sellMenu;
	public static SelectMenu notice;
	public static SelectMenu categoryMenu;
	public static SelectMenu endTurnMenu;
	public static Font font;
	/**
	 * True tears the game down: run leaves its loop and onCellTapped stops after the walk.
	 */
	public static boolean stopped;
	/**
	 * run sets this to true at the start of each script step and waits while it stays true.
	 * breakTurnLoop is what clears it.
	 */
	public static boolean pause;
	public static boolean showDamage;
	/**
	 * -1 means no heal effect is drawn. Any other value makes paint call drawHeal.
	 */
	public static byte spellEffect = -1;
	private static Thread gameThread;
	public static boolean resumedFromSave;
	public static boolean mapShown;
	public static boolean inBattle;
	public static boolean inCamp;
	public static boolean isStartScreen;
	public static boolean isLogoScreen;
	/**
	 * victory and defeat act as flags. nextTurn sets them to 1, and keyPressed and the end-turn
	 * menu test them.
	 */
	public static int victory;
	public static int defeat;
	/**
	 * Round counter that starts at 1. nextTurn raises it each time side returns to 0 and sets
	 * defeat once it would pass maxTurns.
	 */
	public static byte turn = 1;
	public static byte maxTurns = 30;
	public static byte chapter = 0;
	public static long startTime;
	/**
	 * Time of the key that opened the pause menu. commandAction ignores commands that arrive less
	 * than 100 ms after it.
	 */
	public static long menuOpenTime;
	/**
	 * x, y of the chapter title image, one pair per chapter and indexed by chapter in paint, so
	 * chapters 0 to 7 are covered.
	 */
	private int[][] logoPositions = { { 101, 140 }, { 28, 147 }, { 15, 111 }, { 33, 65 }, { 118, 69 }, { 77, 50 },
			{ 81, 17 }, { 129, 17 } };
	/**
	 * Filled by loadMap as [row][col]. tileKinds is the stored byte plus one, and tileBlocked
	 * non-zero stops moves and attack or item previews in floodRange.
	 */
	public static byte[][] tileKinds;
	public static byte[][] tileBlocked;
	public static byte[][] tileData;
	/**
	 * One row per spawn record: {index, screen x, screen y}, computed in loadSpawns.
	 */
	public static int[][] spawnPoints;

	/**
	 * Order matters: loadMap must come first, because it sets mapRows and mapCols, builds cells
	 * and fills tileKinds, which setTileMap and loadSpawns need. The loading screen is moved to
	 * 20, 30, 50 and 60 percent between the stages.
	 */
	public GameScreen(MLand midlet) {
		setFullScreenMode(true);
		land = midlet;
		sw = 176;
		sh = 208;

		// 初始化
		stopped = false;
		// The canvas starts paused, on the logo screen with the help screen behind it, and nothing
		// in battle is active.
		pause = true;
		showDamage = false;
		spellEffect = -1;
		moveActive = false;
		attackActive = false;
		magicActive = false;
		itemActive = false;
		resumedFromSave = false;
		mapShown = false;
		inBattle = false;
		inCamp = false;
		isStartScreen = true;
		isLogoScreen = true;

		// 加载地图
		loadMap("/res/m" + chapter + ".o");
		// 加载进度
		MLand.loadingScreen.progress = 20;
		// serviceRepaints blocks until the pending repaint is drawn, so the new progress value
		// shows before the next slow loading step.
		MLand.loadingScreen.repaint();
		MLand.loadingScreen.serviceRepaints();
		// Centers one 40-pixel tile horizontally: (176 - 40) / 2 = 68.
		mapOffsetX = (sw - 40) / 2;
		mapOffsetY = 0;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		tileMap = new IsoTileMap(mapOffsetX, mapOffsetY, sw, sh);
		tileMap.setTileImage(MLand.loadImage(7));
		effectImages = new Image[3];
		frameImage = MLand.loadImage(19);
		backgroundImage = MLand.loadImage(6);
		selectionImage = MLand.loadImage(2);
		iconImages = new Image[5];
		iconImages[0] = MLand.loadImage(23);
		iconImages[1] = MLand.loadImage(21);
		iconImages[2] = MLand.loadImage(22);
		iconImages[3] = MLand.loadImage(20);
		iconImages[4] = MLand.loadImage(4);

		// 加载进度
		MLand.loadingScreen.progress = 30;
		MLand.loadingScreen.repaint();
		MLand.loadingScreen.serviceRepaints();

		// 地图中选择到的光圈
		for (int i = 0; i < effectImages.length; i++) {
			effectImages[i] = MLand.loadImage(16 + i);
		}
		// Called here because loadMap skips setTileMap while tileMap is still null, which is the
		// case during its first call from this constructor.
		tileMap.setTileMap(tileKinds, mapRows, mapCols, 40, 20);
		// Shifts the unit layer left by half the map's pixel width less half a tile. With mapRows 10
		// the x offset is 68 - 180 = -112.
		scroller = new TileLayer(mapOffsetX - (40 * mapRows / 2 - 20), -mapOffsetY, sw, sh);
		scroller.setImages(effectImages);
		// Must run after setTileMap, because loadSpawns reads tileMap's step and position values.
		loadSpawns();
		// Tall enough for three text lines plus 30 pixels of padding, and anchored to the bottom
		// edge.
		messageBox = new MessageBox(sw, font.getHeight() * 3 + 20 + 10);
		messageBox.setPosition(0, sh - messageBox.height);
		// Starts at the bottom. showCellInfo moves it to the top whenever the cursor's cell is in
		// the lower half of the screen.
		infoPanel = new UnitInfoPanel(sw, 57);
		infoPanel.setPosition(0, sh - infoPanel.height);

		// 加载进度
		MLand.loadingScreen.progress = 50;
		MLand.loadingScreen.repaint();
		MLand.loadingScreen.serviceRepaints();
		createMenus();

		// 加载进度
		MLand.loadingScreen.progress = 60;
		MLand.loadingScreen.repaint();
		MLand.loadingScreen.serviceRepaints();

		// 17 slots: 0 to 5 for allies and 6 to 16 for enemies. unitOrder has the same length
		// because sortUnits permutes every slot.
		units = new Unit[17];
		unitOrder = new int[17];
	}

	/**
	 * 加载地图上的出生点
	 */
	private static void loadSpawns() {
		// The layer is put back at a fixed position on every load, so scrolling done before a
		// reload does not shift the new spawn coordinates.
		scroller.setPosition(-232, 0);
		InputStream is = new Object().getClass().getResourceAsStream("/res/t" + Integer.toString(chapter) + ".o");
		DataInputStream dis = new DataInputStream(is);
		try {
			byte[] bytes = tool.SpriteSheet.readAllBytes(dis);
			dis.close();
			// Records are three bytes each, and a trailing partial record is dropped: 10 bytes
			// give 3 records.
			int count = bytes.length / 3;
			if (spawnPoints != null) {
				spawnPoints = null;
			}
			spawnPoints = new int[count][3];
			for (int i = 0; i < count; i++) {
				spawnPoints[i][0] = bytes[i * 3] - 15; // index
				// Cell coordinates are projected like cellToScreen, using tileMap steps and
				// origin. Example bytes (16, 3, 1) give index 1, x = stepX * 2 + posX + 242, y
				// = stepY * 4 + posY - 20.
				spawnPoints[i][1] = tileMap.stepX * (bytes[i * 3 + 1] - bytes[i * 3 + 2]) + tileMap.posX + 242;
				spawnPoints[i][2] = tileMap.stepY * (bytes[i * 3 + 1] + bytes[i * 3 + 2]) + tileMap.posY
						- (spawnPoints[i][0] == 1 ? 20 : (spawnPoints[i][0] == 2 ? 24 : 19));
			}

			scroller.setCells(spawnPoints);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始游戏(启动更新线程)
	 */
	public final void startGame() {
		// A resumed game keeps the stage it already has. The command index is reset in both cases.
		if (!resumedFromSave)
			StageScript.loadStage(chapter);
		StageScript.initCommandIndex();
		// stopped must be false before the thread starts, or run() returns at once.
		stopped = false;
		// A fresh thread on every call. run exits in any thread that is no longer the one in
		// gameThread, so replacing it retires the previous loop.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Closes every menu and the info panel. restartGame and releaseResources call it before they
	 * clear battle state.
	 */
	private static void resetMenus() {
		actionMenu.hide();
		spellMenu.hide();
		itemMenu.hide();
		itemActionMenu.hide();
		notice.hide();
		infoPanel.unbind();
		campMenu.hide();
		shopMenu.hide();
		allyMenu.hide();
		buyMenu.hide();
		sellMenu.hide();
		categoryMenu.hide();
		endTurnMenu.hide();
	}

	/**
	 * 初始化各种菜单
	 */
	private static void createMenus() {
		actionMenu = new SelectMenu(2);
		actionMenu.setItems(new String[] { "攻 击", "魔 法", "道 具", "结 束" });
		campMenu = new SelectMenu(2);
		campMenu.setItems(new String[] { "保存游戏", "去道具店", "进入战场" });
		// Subtraction binds tighter than >>, so this is (sw - width) / 2. A menu 80 wide lands at
		// x = 48.
		campMenu.setPosition(sw - campMenu.width >> 1, sh - campMenu.height >> 1);
		categoryMenu = new SelectMenu(2);
		categoryMenu.setItems(new String[] { "武  器", "防  具", "其  他", "返  回" });
		categoryMenu.setPosition(sw - categoryMenu.width >> 1, sh - categoryMenu.height >> 1);
		// These menus get their items later, from the open* methods and the list* builders,
		// because their contents depend on the active unit and the chosen shop category.
		shopMenu = new SelectMenu(2);
		allyMenu = new SelectMenu(2);
		buyMenu = new SelectMenu(2);
		sellMenu = new SelectMenu(2);
		spellMenu = new SelectMenu(2);
		itemMenu = new SelectMenu(2);
		itemActionMenu = new SelectMenu(2);
		itemActionMenu.setItems(new String[] { "使  用", "转  交", "丢  弃", "返  回" });
		notice = new SelectMenu(2);
		endTurnMenu = new SelectMenu(2);
		endTurnMenu.setItems(new String[] { "回合结束", "返        回" });
		endTurnMenu.setPosition(sw - endTurnMenu.width >> 1, sh - endTurnMenu.height >> 1);
	}

	/**
	 * 排列所有单位 从坐标系原点开始依照单位当前的位置(斜角线坐标) 通过累计x+y作为依据来决定排列 Y轴高度 升序排列
	 */
	private static void sortUnits() {
		// Each slot's key is col + row, so a unit at col 2, row 3 gets 5. Empty slots get 0 and
		// sort to the front. unitOrder is reset to 0..16 before each sort, and any exception
		// leaves it partly sorted.
		try {
			int numUnits = units.length;
			int[] sorts = new int[numUnits];
			for (int i = 0; i < numUnits; i++) {
				sorts[i] = units[i] != null ? units[i].col + units[i].row : 0;
				unitOrder[i] = i;
			}
			quickSort(sorts, unitOrder, 0, numUnits - 1);
		} catch (Exception e) {
		}
	}

	/**
	 * One level per call: exp 250 becomes level + 1 with exp 150, and a second call is needed for
	 * the next level.
	 */
	public static void tryLevelUp(Unit u) {
		if (u.exp >= 100) { // 100则升一级
			u.level++;
			u.exp -= 100;
			applyLevelUp(u);
		}
	}

	/**
	 * 目前固定升级增减所有属性值
	 * 
	 * @param u
	 */
	private static void applyLevelUp(Unit u) {
		// Raising the maxima also refills hp and mp to the new values.
		u.maxHp += 10;
		u.hp = u.maxHp;
		u.maxMp += 2;
		u.mp = u.maxMp;
		// 攻防力
		u.atk += 10;
		u.def += 10;
		// 魔防力
		u.power += 10;
		u.armor += 10;
	}

	/**
	 * 快速升序排序,用来按照纵向顺序刷新移动单位
	 * 
	 * @param array
	 *            - 排序的数值参照
	 * @param order
	 *            - 排序的索引数值 需要与上面数值联动
	 * @param left
	 *            - 需要参考排序的最小索引
	 * @param right
	 *            - 快速排序最大的索引
	 */
	private static void quickSort(int[] array, int[] order, int left, int right) {
		// Hoare-style partition around the middle element. Every swap in array is mirrored in
		// order, so order ends as the permutation that sorts array. The bounds checks in the inner
		// loops keep i and j inside left..right.
		try {
			int i = left;
			int j = right;
			// Middle index of the range: left 0 and right 16 pick index 8.
			int value = array[(left + right) >> 1];
			do {
				while (array[i] < value && i < right)
					i++;
				while (array[j] > value && j > left)
					j--;
				// Equal elements are swapped too, so both pointers always advance and the do-while
				// ends even when all keys are the same.
				if (i <= j) {
					int temp = array[i];
					array[i] = array[j];
					array[j] = temp;
					temp = order[i];
					order[i] = order[j];
					order[j] = temp;
					i++;
					j--;
				}
			} while (i <= j);

			if (left < j) {
				quickSort(array, order, left, j);
			}

			if (right > i) {
				quickSort(array, order, i, right);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 创建自动寻路时所要参考的基准cell地图
	 */
	private static void createCells() {
		// Built from loadMap once the map size is known. Each call replaces the whole grid, so
		// occupants from an earlier map are dropped.
		cells = new Counter[mapRows][mapCols];
		for (int i = 0; i < mapRows; i++) {
			for (int j = 0; j < mapCols; j++) {
				cells[i][j] = new Counter();
			}
		}
	}

	/**
	 * steps 500 marks a cell as unreached and is larger than any range floodRange compares
	 * against. Previews pass false so units keep blocking moves.
	 */
	public static void resetCells(boolean clearOccupants) {
		for (int i = 0; i < mapRows; i++) {
			for (int j = 0; j < mapCols; j++) {
				cells[i][j].mark = 0;
				cells[i][j].steps = 500;
				if (clearOccupants)
					cells[i][j].occupant = null;
			}
		}
	}

	/**
	 * 描画
	 */
	public final void paint(Graphics g) {
		// Screens are checked in priority order (logo, help, camp, map) and each returns early.
		// Any exception ends the frame silently.
		try {
			if (isLogoScreen) { // 启动logo界面,只显示相应关卡的名称
				g.setColor(0);
				g.fillRect(0, 0, sw, sh);
				g.drawImage(backgroundImage, (sw - backgroundImage.getWidth()) / 2,
						(sh - backgroundImage.getHeight()) / 2, Graphics.TOP|Graphics.LEFT);
				g.drawImage(LoadingScreen.logo, logoPositions[chapter][0], logoPositions[chapter][1], Graphics.TOP|Graphics.LEFT); // 显示关卡名称
				drawCornerIcon(g);
				return; // 不继续描画更多内容
			} else {
				if (isStartScreen) { // 显示帮助界面
					HelpScreen.paint(g);
					drawCornerIcon(g);
					return;
				} else {
					if (inCamp) { // 主菜单界面
						g.setColor(0);
						g.fillRect(0, 0, sw, sh);
						g.setColor(0xffffff);
						g.setFont(font);
						campMenu.drawMenu(g);
						shopMenu.drawMenu(g);
						allyMenu.drawMenu(g);
						categoryMenu.drawMenu(g);
						buyMenu.drawMenu(g);
						sellMenu.drawMenu(g);
						notice.drawMenu(g);
						drawCornerIcon(g);
						g.setColor(0xffffff);
						g.drawString("金币：" + Unit.money, 2, 2, Graphics.TOP|Graphics.LEFT);
						// The price shows only in the buy or sell menu. The back entry gives price
						// 0 in updatePrice, so nothing is shown for it.
						if ((buyMenu.ready || sellMenu.ready) && price != 0) {
							g.drawString("价格：" + price, sw - 70, 2, Graphics.TOP|Graphics.LEFT);
						}
						return;
					} else {
						// Layers go back to front: tiles, range markers, cursor, then units, then
						// damage or heal effects, and finally the message box, panels and menus on
						// top.
						if (mapShown) {
							g.setColor(0x000000);
							g.fillRect(0, 0, sw, sh);
							if (tileMap != null)
								tileMap.drawTiles(g);
							drawReachable(g, actionMode);
							drawCursor(g);
							// Sorting runs on every frame, just before the unit layer is drawn, so
							// units that moved since the last frame are reordered.
							sortUnits();
							if (scroller != null)
								scroller.render(g);
							if (showDamage)
								drawDamage(g);
							if (spellEffect != -1) {
								drawHeal(g);
							}
							messageBox.drawMessage(g);
							infoPanel.drawInfo(g);
							actionMenu.drawMenu(g);
							endTurnMenu.drawMenu(g);
							spellMenu.drawMenu(g);
							itemMenu.drawMenu(g);
							itemActionMenu.drawMenu(g);
							notice.drawMenu(g);
							drawCornerIcon(g);
						}

					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 右下角
	 * 
	 * @param g
	 */
	private static void drawCornerIcon(Graphics g) {
		// Fixed at 10 pixels from the right edge and flush with the bottom.
		g.drawImage(MessageBox.icon, sw - 10, sh - MessageBox.icon.getHeight(), Graphics.TOP|Graphics.LEFT); // 右下角Icon
	}

	/**
	 * 描画伤害
	 * 
	 * @param g
	 */
	private static void drawDamage(Graphics g) {
		// The target is activeUnit.enemy. The image is a four-frame strip: with a width of 128,
		// each frame is 32 wide, the clip starts (40 - 32) >> 1 = 4 pixels into the tile, and the
		// strip is shifted left by animOffset * 32 so that only frame animOffset shows.
		Point point = cellToScreen(activeUnit.enemy.col, activeUnit.enemy.row);
		int imageWidth = negativeImage.getWidth();
		int imageHeight = negativeImage.getHeight();
		g.setClip(point.x + (40 - imageWidth / 4 >> 1), point.y - (imageHeight >> 1), imageWidth / 4, imageHeight);
		g.drawImage(negativeImage, (point.x + (40 - imageWidth / 4 >> 1)) - animOffset * imageWidth / 4,
				point.y - (imageHeight >> 1), Graphics.TOP|Graphics.LEFT);
		g.setColor(0x00ffffff);
		g.setFont(font);
		// The number rises by 2 pixels for each frame and sits 8 pixels above the effect.
		String negativeText = "-" + String.valueOf(activeUnit.damage);
		g.drawString(negativeText, point.x + (40 - font.stringWidth(negativeText) >> 1),
				(point.y - (imageHeight >> 1)) - animOffset * 2 - 8, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * 描画治疗效果
	 * 
	 * @param g
	 */
	private static void drawHeal(Graphics g) {
		// Works like drawDamage, but on activeUnit.partner, 10 pixels higher, and showing
		// magicDamage without a sign.
		Point point = cellToScreen(activeUnit.partner.col, activeUnit.partner.row);
		int imageWidth = positiveImage.getWidth();
		int imageHeight = positiveImage.getHeight();
		g.setClip(point.x + (40 - imageWidth / 4 >> 1), (point.y - (imageHeight >> 1)) - 10, imageWidth / 4,
				imageHeight);
		g.drawImage(positiveImage, (point.x + (40 - imageWidth / 4 >> 1)) - animOffset * imageWidth / 4,
				(point.y - (imageHeight >> 1)) - 10, Graphics.TOP|Graphics.LEFT);
		g.setColor(0x00ffffff);
		g.setFont(font);
		String positiveText = String.valueOf(activeUnit.magicDamage);
		g.drawString(positiveText, point.x + (40 - font.stringWidth(positiveText) >> 1),
				(point.y - (imageHeight >> 1)) - animOffset * 2 - 8, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * 滚动表格
	 * 
	 * @param moveX
	 *            - 滚动到x方向位置
	 * @param moveY
	 *            - 滚动到y方向位置
	 * @param s
	 *            - 是否同时滚动单位显示
	 */
	public static void scrollMap(int moveX, int moveY, boolean s) {
		// Map and unit layer move by the same delta, and scrollX and scrollY keep the running
		// total. With s true each unit sprite is shifted as well, so units stay on their cells.
		tileMap.move(moveX, moveY);
		scroller.move(moveX, moveY);
		scrollX += moveX;
		scrollY += moveY;
		if (s) {
			for (int i = 0; i < units.length; i++) {
				if (units[i] != null) {
					units[i].sprite.posX += moveX;
					units[i].sprite.posY += moveY;
				}
			}
		}
	}

	/**
	 * 根据指定坐标转化为地图格子坐标设置到屏幕中央
	 * 
	 * @param col
	 *            - 指定单位的当前斜纵坐标
	 * @param row
	 *            - 指定单位的当前斜横坐标
	 */
	public static void focusCell(int col, int row) {
		// A cell drawn at (200, 150) gives a shift of (88 - 200, 104 - 150) = (-112, -46), which
		// puts it at the screen center.
		Point cellPos = cellToScreen(col, row); // 获得指向指定格子的向量
		scrollMap(-cellPos.x + (sw >> 1), -cellPos.y + (sh >> 1), true); // 通过向量移动单位[根据屏幕宽度高度分割显示单位]
	}

	private static void drawCursor(Graphics g) {
		Point cellPos = cellToScreen(curX, curY);
		int sx = cellPos.x;
		int sy = cellPos.y;
		// The cursor image is drawn with its top-left at the cell's projected corner, with the
		// clip widened to the full screen first.
		g.setClip(0, 0, sw, sh);
		g.drawImage(selectionImage, sx, sy, Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Runs the same reset as releaseResources but keeps images and menus, reloads chapter 0, and
	 * starts a new game thread, which sets stopped back to false.
	 */
	private void restartGame() {
		resetMenus();
		stopped = true;
		pause = false;
		side = 0;
		chapter = 0;
		pendingAction = 0;
		resumedFromSave = false;
		turn = 1;
		StageScript.scriptIndex = 0;
		summonCount = 0;
		allyCount = 0;
		for (int i = 0; i < units.length; i++) {
			units[i] = null;
		}
		showDamage = false;
		spellEffect = -1;
		moveActive = false;
		attackActive = false;
		magicActive = false;
		itemActive = false;
		mapShown = false;
		inBattle = false;
		inCamp = false;
		isStartScreen = true;
		victory = 0;
		defeat = 0;
		loadMap("/res/m" + chapter + ".o");
		loadSpawns();
		resetCells(true);
		MLand.gameCanvas.startGame();
		MLand.display.setCurrent(MLand.gameCanvas);
	}

	/**
	 * Setting stopped to true ends the game thread's loop before the fields it uses are cleared.
	 */
	public final void releaseResources() {
		resetMenus();
		stopped = true;
		pause = false;
		side = 0;
		chapter = 0;
		pendingAction = 0;
		resumedFromSave = false;
		turn = 1;
		StageScript.scriptIndex = 0;
		summonCount = 0;
		allyCount = 0;
		for (int i = 0; i < units.length; i++) {
			units[i] = null;
		}
		showDamage = false;
		spellEffect = -1;
		moveActive = false;
		attackActive = false;
		magicActive = false;
		itemActive = false;
		mapShown = false;
		inBattle = false;
		inCamp = false;
		isStartScreen = true;
		victory = 0;
		defeat = 0;
		// From here on every grid, image and menu is dropped, so the canvas is not reused: both
		// callers shown drop MLand.gameCanvas right after.
		tileMap = null;
		units = null;
		activeUnit = null;
		unitOrder = null;
		menuList = null;
		scroller = null;
		effectImages = null;
		extraImages = null;
		negativeImage = null;
		positiveImage = null;
		frameImage = null;
		selectionImage = null;
		cells = null;
		messageBox = null;
		infoPanel = null;
		actionMenu = null;
		spellMenu = null;
		itemMenu = null;
		itemActionMenu = null;
		notice = null;
		campMenu = null;
		shopMenu = null;
		allyMenu = null;
		buyMenu = null;
		sellMenu = null;
		categoryMenu = null;
		endTurnMenu = null;
		font = null;
		logoPositions = null;
		backgroundImage = null;
		iconImages = null;
		gameThread = null;
		tileKinds = null;
		tileBlocked = null;
		tileData = null;
		chapter = 0;
		resumedFromSave = false;
		turn = 1;
		StageScript.scriptIndex = 0;
		summonCount = 0;
		allyCount = 0;
	}

	/**
	 * An interrupt ends the sleep early without a signal to the caller.
	 */
	public static void sleepMillis(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The first open menu in this fixed order takes the key: 0 moves the selection one way (left,
	 * up) and 1 the other (right, down). It returns false when no menu is open, and the caller
	 * then moves the map cursor instead.
	 */
	private boolean handleMenuKey(int key) {
		if (actionMenu.ready) {
			actionMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (spellMenu.ready) {
			spellMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (itemMenu.ready) {
			itemMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (itemActionMenu.ready) {
			itemActionMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (campMenu.ready) {
			campMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (shopMenu.ready) {
			shopMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (allyMenu.ready) {
			allyMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (categoryMenu.ready) {
			categoryMenu.moveSelection(key);
			repaint();
			return true;
		}
		if (buyMenu.ready) {
			buyMenu.moveSelection(key);
			updatePrice();
			repaint();
			return true;
		}
		if (sellMenu.ready) {
			sellMenu.moveSelection(key);
			updatePrice();
			repaint();
			return true;
		}
		if (endTurnMenu.ready) {
			endTurnMenu.moveSelection(key);
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * The last entry of the buy and sell lists is the back entry and gives 0. Selling is half the
	 * cost, so a cost of 150 gives 75. When both menus are open the sell menu decides.
	 */
	private static void updatePrice() {
		price = sellMenu.ready ? (sellMenu.selected != sellMenu.items.length - 1
				? Items.itemCost[indexOfItem(sellMenu.items[sellMenu.selected])] >> 1 : 0)
				: (buyMenu.selected != buyMenu.items.length - 1
						? Items.itemCost[indexOfItem(buyMenu.items[buyMenu.selected])] : 0);
	}

	/**
	 * Index 0 resumes, 1 restarts, 2 leaves to the main menu, 3 shows help. The 100 ms guard drops
	 * a command caused by the same key press that opened the menu.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		try {
			if (System.currentTimeMillis() - menuOpenTime < 100L)
				return;
			if (menuList == null)
				return;
			if (command == menuList.confirmCommand) {
				switch (menuList.getSelectedIndex()) {
				case 0:
					// Music is restarted only when it is not already playing.
					if ((MLand.music.player != null) && (MLand.music.player.getState() != Player.STARTED))
						MLand.music.restart();
					// Making the canvas current again triggers showNotify. Because menuState is 1,
					// it clears the flag instead of reopening the menu.
					MLand.display.setCurrent(this);
					menuList = null;
					return;
				case 1:
					restartGame();
					if ((MLand.music.player != null) && (MLand.music.player.getState() != Player.STARTED))
						MLand.music.restart();
					return;
				case 2:
					if ((MLand.music.player != null) && (MLand.music.player.getState() == Player.STARTED))
						MLand.music.stop();
					try {
						releaseResources();
						// Resources are released before the main menu is shown, and the canvas
						// reference is dropped last.
						land.showMainMenu(false);
						MLand.display.setCurrent(MLand.mainMenu);
						MLand.gameCanvas = null;
					} catch (Exception e) {
					}
					return;
				case 3:
					// The help screen receives menuList so that it can go back to the pause menu.
					ScrollScreen scroll = new ScrollScreen(GameText.helpLines, MLand.display, menuList);
					MLand.display.setCurrent(scroll);
					return;
				}
			} else if (command == menuList.backCommand) {
				if ((MLand.music.player != null) && (MLand.music.player.getState() != Player.STARTED))
					MLand.music.restart();
				menuList = null;
				MLand.display.setCurrent(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each time the canvas leaves the screen the game is flagged paused and music that is playing
	 * is stopped.
	 */
	public final void hideNotify() {
		MLand.paused = true;
		if ((MLand.music.player != null) && (MLand.music.player.getState() == Player.STARTED))
			MLand.music.stop();
	}

	/**
	 * Coming back from anything other than the pause menu (menuState not 1) opens the pause menu
	 * at once. A return from the pause menu only clears the flag, which avoids reopening it in a
	 * loop.
	 */
	public final void showNotify() {
		if (menuState != 1)
			showGameMenu();
		else
			menuState = 0;
		MLand.paused = false;
	}

	/**
	 * A new menu is built on every call, with this canvas as the listener, and shown in place of
	 * the canvas.
	 */
	private void showGameMenu() {
		menuState = 1;
		menuList = null;
		menuList = new tool.SelectionMenu("菜 单", new String[] { "继 续 游 戏", "重 新 开 始", "返 回 菜 单", "游 戏 帮 助" },
				null);
		menuList.setCommandListener(this);
		MLand.display.setCurrent(menuList);
	}

	/**
	 * Checks run in this order: code -6 opens the pause menu from any screen, the logo and help
	 * screens take a key, the message box pages, and only then are battle and camp keys handled.
	 * Exceptions are swallowed.
	 */
	public final void keyPressed(int keyCode) {
		try {
			// isStartScreen is cleared before anything else, so the key that ends the logo also
			// clears the help flag, and a key pressed on the help screen goes on to the handling
			// below.
			if (isStartScreen && (keyCode != -6))
				isStartScreen = false;
			if (keyCode == -6) {
				if ((MLand.music.player != null) && (MLand.music.player.getState() == Player.STARTED))
					MLand.music.stop();
				showGameMenu();
				menuOpenTime = System.currentTimeMillis();
				return;
			}
			if (isLogoScreen) {
				isLogoScreen = false;
				return;
			}
			if (isStartScreen) {
				return;
			}
			// Each key shows two more lines. With 5 lines the position goes 0, 2, 4, then 4 + 2 >
			// 5 stops it.
			if (!messageBox.finished) {
				if (messageBox.position + 2 > messageBox.lines.length)
					return;
				messageBox.position += 2;
				repaint();
				serviceRepaints();
			} else {
				// During the enemy side's turn no keys reach the map or the menus.
				if (side != 0)
					return;
				// After a defeat the message leads back to the main menu. Otherwise, after half a
				// second, the script resumes through breakTurnLoop.
				if (messageBox.ready) {
					messageBox.hide();
					repaint();
					serviceRepaints();
					if (defeat == 1) {
						releaseResources();
						land.showMainMenu(false);
						MLand.display.setCurrent(MLand.mainMenu);
						MLand.gameCanvas = null;
					} else {
						sleepMillis(500L);
						breakTurnLoop();
						repaint();
						serviceRepaints();
					}
				} else {
					if (!inBattle && !inCamp) {
						return;
					}
					// Any key dismisses the timed message, except the confirm key (-5 or KEY_NUM5)
					// while the camp or buy menu is open. In that case the confirm branch below
					// closes the message and skips the selection.
					if ((!buyMenu.ready && !campMenu.ready || keyCode != -5 && keyCode != KEY_NUM5) && notice.ready)
						notice.hide();
					// An active unit is hidden while it walks in onCellTapped, so keys are ignored
					// until the walk ends.
					if (activeUnit != null && !activeUnit.visible)
						return;
					switch (keyCode) {
					// Cancel first drops a move preview, then a target preview (going back to the
					// action menu), then picks the back entry of the open menu and runs its
					// handler. With only the action menu open it does nothing.
					case -7:
					case KEY_NUM1:
						if (moveActive) {
							activeUnit = null;
							moveActive = false;
							repaint();
						} else {
							if (attackActive || magicActive || itemActive) {
								attackActive = false;
								magicActive = false;
								itemActive = false;
								moveCursorToSelected();
							} else {
								if (spellMenu.ready) {
									spellMenu.selected = spellMenu.items.length - 1;
									onSpellMenu();
								} else if (itemMenu.ready) {
									itemMenu.selected = itemMenu.items.length - 1;
									onItemMenu();
								} else if (itemActionMenu.ready) {
									itemActionMenu.selected = itemActionMenu.items.length - 1;
									onItemActionMenu();
								} else if (shopMenu.ready) {
									shopMenu.selected = shopMenu.items.length - 1;
									onShopMenu();
								} else if (allyMenu.ready) {
									allyMenu.selected = allyMenu.items.length - 1;
									onAllyMenu();
								} else if (categoryMenu.ready) {
									categoryMenu.selected = categoryMenu.items.length - 1;
									onCategoryMenu();
								} else if (buyMenu.ready) {
									if (notice.ready) {
										notice.hide();
										repaint();
									} else {
										buyMenu.selected = buyMenu.items.length - 1;
										onBuyMenu();
									}
								} else if (sellMenu.ready) {
									sellMenu.selected = sellMenu.items.length - 1;
									onSellMenu();
								} else {
									if (endTurnMenu.ready) {
										endTurnMenu.selected = endTurnMenu.items.length - 1;
										onEndTurnMenu();
									}
									return;
								}
							}
						}
						break;
					case -4:
					case KEY_NUM6:
						// One column to the right moves the cell +20 x and +10 y, so a scroll of
						// (-20, -10) cancels it once the cell would leave the right or bottom
						// edge.
						if (handleMenuKey(1)) {
							break;
						}
						if (curX < mapCols - 1) {
							curX++;
							showCellInfo();
						}
						Point point = cellToScreen(curX, curY);
						if (point.x + 40 > sw || point.y + 20 > sh) {
							scrollMap(-20, -10, true);
						}
						repaint();
						break;
					case -3:
					case KEY_NUM4:
						// Leftward counterpart: the map scrolls (+20, +10) when the cell's corner
						// goes above or left of the screen.
						if (handleMenuKey(0)) {
							break;
						}
						if (curX > 0) {
							curX--;
							showCellInfo();
						}
						point = cellToScreen(curX, curY);
						if (point.x < 0 || point.y < 0) {
							scrollMap(20, 10, true);
						}
						repaint();
						break;
					case -2:
					case KEY_NUM8:
						// One row down moves the cell -20 x and +10 y, so the scroll is (+20,
						// -10).
						if (handleMenuKey(1)) {
							break;
						}
						if (curY < mapRows - 1) {
							curY++;
							showCellInfo();
						}
						point = cellToScreen(curX, curY);
						if (point.x < 0 || point.y + 20 > sh) {
							scrollMap(20, -10, true);
						}
						repaint();
						break;
					case -1:
					case KEY_NUM2:
						// One row up moves the cell +20 x and -10 y, so the scroll is (-20, +10).
						if (handleMenuKey(0)) {
							break;
						}
						if (curY > 0) {
							curY--;
							showCellInfo();
						}
						point = cellToScreen(curX, curY);
						if (point.x + 40 > sw || point.y < 0) {
							scrollMap(-20, 10, true);
						}
						repaint();
						break;
					case -6:
					case -5:
					case KEY_NUM3:
					case KEY_NUM5:
						// Open menus come first, then pending target previews, and only then a
						// plain map selection.
						if (actionMenu.ready) {
							onActionMenu();
						} else if (spellMenu.ready) {
							onSpellMenu();
						} else if (itemMenu.ready) {
							onItemMenu();
						} else if (itemActionMenu.ready) {
							onItemActionMenu();
						} else if (campMenu.ready) {
							if (notice.ready) {
								notice.hide();
								repaint();
							} else {
								onCampMenu();
							}
						} else if (shopMenu.ready) {
							onShopMenu();
						} else if (allyMenu.ready) {
							onAllyMenu();
						} else if (categoryMenu.ready) {
							onCategoryMenu();
						} else if (buyMenu.ready) {
							if (notice.ready) {
								notice.hide();
								repaint();
							} else {
								onBuyMenu();
							}
						} else if (sellMenu.ready) {
							onSellMenu();
						} else if (endTurnMenu.ready) {
							onEndTurnMenu();
						} else if (attackActive) {
							performAttack();
							repaint();
						} else if (magicActive) {
							castMagic();
							repaint();
						} else if (itemActive) {
							useItem();
							repaint();
						} else {
							// Cells are indexed [row][column], matching activeUnit.row and activeUnit.col.
							if (cells[curY][curX].occupant != null) {
								// Confirming the selected unit's own cell during its move preview
								// means staying put and opens the action menu right away.
								if (activeUnit != null && activeUnit.col == curX && activeUnit.row == curY && moveActive) {
									moveActive = false;
									openActionMenu();
									repaint();
									break;
								}
								// Only unlocked ally units can be selected. startMove floods from
								// curX, curY, which is that unit's cell here.
								if ((cells[curY][curX].occupant.team == 0) && !cells[curY][curX].occupant.locked) {
									infoPanel.unbind();
									activeUnit = null;
									activeUnit = cells[curY][curX].occupant;
									startMove();
								}
							} else {
								System.out.println(1);
								// An empty cell with a unit selected queues the move for the game
								// thread through pendingAction 1. With no unit selected in battle,
								// the end-turn menu opens instead.
								if ((activeUnit != null) && activeUnit.visible) {
									pendingAction = 1;
									System.out.println(2);
								} else {
									System.out.println(3);
									if (inBattle && (victory != 1) && (defeat != 1)) {
										endTurnMenu.show();
									}
								}
							}

							repaint();
							serviceRepaints();
						}
						break;
					default:
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public final void keyReleased(int keyCode) {
	}

	private void saveGame() {
		// Format: chapter|money|, then for each ally slot that is filled
		// id|tier|level|classType|exp| followed by every skills entry and a bar. Chapter 2, money
		// 300 and one ally (1, 0, 3, 1, 40) with skills {5, -1} give "2|300|1|0|3|1|40|5|-1|".
		StringBuffer buffer = new StringBuffer("");
		buffer.append(chapter);
		buffer.append('|');
		buffer.append(Unit.money);
		buffer.append('|');
		for (int i = 0; i < 6; i++) {
			if (units[i] != null) {
				buffer.append(units[i].id);
				buffer.append('|');
				buffer.append(units[i].tier);
				buffer.append('|');
				buffer.append(units[i].level);
				buffer.append('|');
				buffer.append(units[i].classType);
				buffer.append('|');
				buffer.append(units[i].exp);
				buffer.append('|');
				for (int j = 0; j < units[i].skills.length; j++) {
					buffer.append(units[i].skills[j]);
					buffer.append('|');
				}
			}
		}
		System.out.println(buffer.toString());
		try {
			RecordUtil.writeRecord("SaveGame", 1, buffer.toString());
			// The notice times out 2 seconds after showMessage, because run compares the current
			// time against startTime.
			showMessage(new String[] { "游戏已保存" });
			repaint();
		} catch (Exception e) {
			showMessage(new String[] { "游戏保存失败" });
		}
	}

	/**
	 * Only enemy units can be attacked. acted is cleared first so that only meleeAttack can set
	 * it. On success the unit locks and the turn moves on; otherwise the cursor and the action
	 * menu return to the unit.
	 */
	private static void performAttack() {
		if ((cells[curY][curX].occupant != null)
				&& (cells[curY][curX].occupant.team == 1)) {
			attackActive = false;
			activeUnit.enemy = cells[curY][curX].occupant;
			activeUnit.acted = false;
			activeUnit.meleeAttack();
			if (activeUnit.acted) {
				activeUnit.locked = true;
				activeUnit = null;
				nextTurn();
				return;
			}
		}
		attackActive = false;
		moveCursorToSelected();
	}

	/**
	 * 光标回到当前选中单位并重新打开行动菜单
	 */
	private static void moveCursorToSelected() {
		// Called from static code, so the menu is opened through MLand.gameCanvas.
		curX = activeUnit.col;
		curY = activeUnit.row;
		MLand.gameCanvas.openActionMenu();
	}

	private static void castMagic() {
		// The skill's type is compared with the target's team, so type 0 reaches allies and type 1
		// reaches enemies. When no valid target is picked, magicActive stays set and the preview
		// remains.
		if ((cells[curY][curX].occupant != null)
				&& (cells[curY][curX].occupant.team == SkillData.skillTypes[SkillData.selectedSkill])) {
			magicActive = false;
			activeUnit.partner = cells[curY][curX].occupant;
			activeUnit.acted = false;
			activeUnit.castSpell(SkillData.skillTypes[SkillData.selectedSkill], SkillData.skillRanges[SkillData.selectedSkill]);
			if (activeUnit.acted) {
				activeUnit.locked = true;
				activeUnit = null;
				nextTurn();
				return;
			}
		}
	}

	private void useItem() {
		// itemAction 1 uses the item and 2 gives it away. The item leaves the bag only after the
		// action succeeds, and any other outcome returns to the action menu.
		if ((cells[curY][curX].occupant != null) && (cells[curY][curX].occupant.team == Items.itemTargetTeam[Items.selectedItem])) {
			itemActive = false;
			activeUnit.candidate = cells[curY][curX].occupant;
			if (Items.itemAction == 1) {
				activeUnit.acted = false;
				activeUnit.castSupport(Items.itemRange[Items.selectedItem]);
				if (activeUnit.acted) {
					Items.removeItem(activeUnit, Items.selectedItem);
					activeUnit.locked = true;
					activeUnit = null;
					nextTurn();
					return;
				}
			} else if (Items.itemAction == 2) {
				// Giving is refused to oneself and to a unit whose class differs from the item's
				// class, unless that is -1. The giver stays unlocked and goes back to
				// the item action menu.
				if (activeUnit.equals(activeUnit.candidate) || (Items.itemClass[Items.selectedItem] != -1)
						&& (Items.itemClass[Items.selectedItem] != activeUnit.candidate.classType)) {
					activeUnit.locked = false;
					curX = activeUnit.col;
					curY = activeUnit.row;
					infoPanel.unbind();
					openMenu(itemActionMenu);
					return;
				}
				if (Items.addItem(activeUnit.candidate, Items.selectedItem)) {
					Items.removeItem(activeUnit, Items.selectedItem);
					activeUnit.locked = true;
					activeUnit = null;
					nextTurn();
					return;
				}
			}
		}
		itemActive = false;
		moveCursorToSelected();
	}

	private static void nextTurn() {
		// Victory is checked first. Then the first unlocked living unit of the current side, in
		// slot order, gets the cursor. If there is none, side flips.
		boolean noEnemyLeft = true;
		boolean sideDone = true;
		for (int k = 0; k < units.length; k++) {
			if ((units[k] != null) && (units[k].team == 1) && (!units[k].dead)) {
				noEnemyLeft = false;
				break;
			}
		}
		if (noEnemyLeft) {
			victory = 1;
			// Clearing pause lets run go on to the next script command.
			stopTurn();
			return;
		}
		for (int k = 0; k < units.length; k++) {
			if ((units[k] != null) && (units[k].team == side) && (!units[k].dead)) {
				if (!units[k].locked) {
					curX = units[k].col;
					curY = units[k].row;
					focusOnCell(curX, curY);
					sideDone = false;
					break;
				}
			}
		}
		if (sideDone) {
			side ^= 1;
			if (side == 0) {
				// The camera returns to slot 0 before its death is checked.
				curX = units[0].col;
				curY = units[0].row;
				focusOnCell(curX, curY);
				// Losing the unit in slot 0 ends the battle with defeat set to 1, even if other
				// allies are alive.
				if (units[0].dead) {
					defeat = 1;
					stopTurn();
					return;
				}
				for (int k = 0; k < units.length; k++) {
					if (units[k] != null) {
						if ((units[k].team == 0) && (!units[k].dead)) {
							units[k].locked = false;
						}
						// Skill states 3 and 4 end when a new round begins, for units on both
						// sides.
						if ((units[k].skillState == 3) || (units[k].skillState == 4)) {
							units[k].skillState = 0;
						}
					}
				}
				// turn counts rounds up to maxTurns. Finishing round maxTurns without a win sets defeat
				// to 1.
				if (turn < maxTurns) {
					turn++;
					showMessage(new String[] { "第 " + turn + "／" + maxTurns + " 回合" });
				} else {
					defeat = 1;
					stopTurn();
					return;
				}
			} else if (side == 1) {
				notice.hide();
				infoPanel.unbind();
				// The enemy turn runs in run on the game thread, not on the key thread that may
				// have called this.
				pendingAction = 2;
			}
		}
	}

	private static void stopTurn() {
		breakTurnLoop();
	}

	public static void focusOnCell(int col, int row) {
		Point position = cellToScreen(col, row);
		scrollMap(-position.x + (sw >> 1), -position.y + (sh >> 1), true);
	}

	/**
	 * Each class row in classSkills ends at -1, and only entries whose minimum level is at most
	 * level are listed. The back entry is always last, which is what the menu handlers test for.
	 */
	private static String[] listSpells(int classType, int level) {
		String[] tmpSpells = new String[50];
		int count = 0;

		for (int i = 0; SkillData.classSkills[classType][i] != -1; i++)
			if (SkillData.skillMinLevels[classType][i] <= level)
				tmpSpells[count++] = SkillData.skillNames[SkillData.classSkills[classType][i]];
		String[] spells = new String[count + 1];
		for (int i = 0; i < count; i++)
			spells[i] = tmpSpells[i];
		spells[count] = "返    回";
		return spells;
	}

	/**
	 * Same scan as listSpells, but it keeps only skills of filterType and returns their ids, with
	 * no back entry.
	 */
	public static byte[] filterItems(int classType, int level, int filterType) {
		byte[] tmpItems = new byte[50];
		int count = 0;
		for (int i = 0; SkillData.classSkills[classType][i] != -1; i++) {
			if ((SkillData.skillMinLevels[classType][i] <= level) && (SkillData.skillTypes[SkillData.classSkills[classType][i]] == filterType)) {
				tmpItems[(count++)] = SkillData.classSkills[classType][i];
			}
		}
		byte[] items = new byte[count];
		for (int i = 0; i < count; i++) {
			items[i] = tmpItems[i];
		}
		return items;
	}

	/**
	 * activeUnit.skills holds item ids, with -1 for an empty slot. The back entry comes last, so
	 * the handlers can treat index length - 1 as back.
	 */
	private static String[] listCarriedItems() {
		String[] tmpItems = new String[activeUnit.skills.length + 1];
		int count = 0;
		for (int i = 0; i < activeUnit.skills.length; i++)
			if (activeUnit.skills[i] != -1)
				tmpItems[count++] = Items.itemNames[activeUnit.skills[i]];
		String[] items = new String[count + 1];
		for (int i = 0; i < count; i++)
			items[i] = tmpItems[i];
		items[count] = "返    回";
		return items;
	}

	/**
	 * Only slots below allyCount are scanned. Allies are matched back by name in onAllyMenu, so a
	 * repeated name resolves to its first slot.
	 */
	private static String[] listAllies() {
		String[] tmpAllies = new String[allyCount];
		int count = 0;
		for (int i = 0; i < allyCount; i++)
			if (units[i] != null)
				tmpAllies[count++] = units[i].name;
		String[] allies = new String[count + 1];
		for (int i = 0; i < count; i++)
			allies[i] = tmpAllies[i];
		allies[count] = "返回";
		return allies;
	}

	/**
	 * Category 8, 16 or 1 is OR'd with the unit's class, so for classType 2 the first entry keeps
	 * items of kind 10. The back entry (index 3) leaves category 0.
	 */
	private static String[] listItemsByCategory() {
		int category = 0;
		switch (categoryMenu.selected) {
		case 0:
			category = 8;
			break;
		case 1:
			category = 16;
			break;
		case 2:
			category = 1;
		}
		String[] tmpItems = new String[Items.itemNames.length + 1];
		int count = 0;
		for (int j = 0; j < Items.itemNames.length; j++)
			if (Items.itemKind[j] == (category | activeUnit.classType))
				tmpItems[count++] = Items.itemNames[j];
		String[] items = new String[count + 1];
		for (int j = 0; j < count; j++)
			items[j] = tmpItems[j];
		items[count] = "返    回";
		return items;
	}

	/**
	 * Entry 0 starts the attack preview, 1 and 2 open the spell and item lists, and 3 ends the
	 * unit's action without acting.
	 */
	private void onActionMenu() {
		if (actionMenu.selected == 0) {
			actionMenu.hide();
			startAttackPreview();
		} else if (actionMenu.selected == 1) {
			String[] spells = listSpells(activeUnit.classType, activeUnit.level);
			if (spells != null) {
				spellMenu.setItems(spells);
				openMenu(spellMenu);
			}
		} else if (actionMenu.selected == 2) {
			String[] items = listCarriedItems();
			if (items != null) {
				itemMenu.setItems(items);
				openMenu(itemMenu);
			}
		} else if (actionMenu.selected == 3) {
			actionMenu.hide();
			activeUnit.locked = true;
			activeUnit = null;
			nextTurn();
			repaint();
		}
	}

	/**
	 * The spell is looked up by name, and id stays 0 when none matches. With too little mp nothing
	 * happens and the menu stays open. No mp is deducted here.
	 */
	private void onSpellMenu() {
		byte id = 0;
		String spellName = spellMenu.items[spellMenu.selected];
		if (spellName.equals("返    回")) {
			openActionMenu();
			return;
		}

		for (byte i = 0; i < SkillData.skillNames.length; i++)
			if (SkillData.skillNames[i].equals(spellName)) {
				id = i;
				break;
			}
		SkillData.selectedSkill = id;
		if (activeUnit.mp >= SkillData.skillMpCosts[id]) {
			MLand.gameCanvas.startSpell(SkillData.skillRanges[id]);
		}
	}

	private void onItemMenu() {
		String itemName = itemMenu.items[itemMenu.selected];
		if (itemName.equals("返    回")) {
			openActionMenu();
			return;
		}
		// indexOfItem gives 0 when no name matches.
		Items.selectedItem = indexOfItem(itemName);
		itemMenu.hide();
		openMenu(itemActionMenu);
	}

	/**
	 * Only items of kind exactly 1 can be used: other kinds reopen the item action menu. Dropping
	 * an item refreshes the item list before reopening it, and back simply reopens it.
	 */
	private void onItemActionMenu() {
		itemActionMenu.hide();
		if (itemActionMenu.selected == 0) {
			if (Items.itemKind[Items.selectedItem] == 1) {
				Items.itemAction = 1;
				startItemUse(Items.itemRange[Items.selectedItem]);
				return;
			}
			itemActionMenu.show();
			return;
		} else if (itemActionMenu.selected == 1) {
			Items.itemAction = 2;
			startItemUse(Items.itemRange[Items.selectedItem]);
			return;
		} else if (itemActionMenu.selected == 2) {
			Items.removeItem(activeUnit, Items.selectedItem);
			itemMenu.setItems(listCarriedItems());
		} else if (itemActionMenu.selected != 3) {
			return;
		}
		openMenu(itemMenu);
	}

	private void onCampMenu() {
		if (campMenu.selected == 0) {
			saveGame();
		} else if (campMenu.selected == 1) {
			openShopMenu();
		} else if (campMenu.selected == 2) {
			// Entering battle restores every ally, clears summons and scripts, reloads the
			// chapter's map, spawns and stage, and shows the logo. run's wait loop holds until a
			// key clears isLogoScreen.
			MLand.paused = false;
			campMenu.hide();
			resetCells(true);
			summonCount = 0;
			for (int i = 0; i < 6; i++) {
				if (units[i] != null) {
					units[i].hp = units[i].maxHp;
					units[i].mp = units[i].maxMp;
					units[i].locked = false;
					units[i].dead = false;
					units[i].coveredCell = 0;
				}
			}
			turn = 1;
			StageScript.scriptIndex = 0;
			System.out.println("Script:" + chapter);
			loadMap("/res/m" + chapter + ".o");
			loadSpawns();
			StageScript.loadStage(chapter);
			victory = 0;
			defeat = 0;
			isLogoScreen = true;
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * Entries 0 (buy) and 1 (sell) both open the ally list. shopMenu.selected is read later by
	 * onAllyMenu and onSellMenu to choose the branch.
	 */
	private void onShopMenu() {
		if (shopMenu.selected == 0) {
			openAllyMenu();
		} else if (shopMenu.selected == 1) {
			openAllyMenu();
		} else if (shopMenu.selected == 2) {
			shopMenu.hide();
			campMenu.show();
			repaint();
		}
	}

	private void onAllyMenu() {
		if (allyMenu.selected == allyMenu.items.length - 1) {
			allyMenu.hide();
			openShopMenu();
			return;
		}
		// activeUnit stays null if no ally name matches the entry.
		activeUnit = null;
		for (int i = 0; i < allyCount; i++) {
			if ((units[i] != null) && (units[i].name.equals(allyMenu.items[allyMenu.selected]))) {
				activeUnit = units[i];
				break;
			}
		}
		if (shopMenu.selected == 1) {
			openSellMenu();
		} else {
			openCategoryMenu();
		}
	}

	private void onCategoryMenu() {
		// categoryMenu.selected keeps its value after hide, and listItemsByCategory reads it
		// through openBuyMenu.
		categoryMenu.hide();
		if (categoryMenu.selected == categoryMenu.items.length - 1) {
			openAllyMenu();
			return;
		}
		openBuyMenu();
		repaint();
	}

	private void onBuyMenu() {
		if (buyMenu.selected == buyMenu.items.length - 1) {
			buyMenu.hide();
			openCategoryMenu();
		} else {
			Items.selectedItem = indexOfItem(buyMenu.items[buyMenu.selected]);
			// price comes from updatePrice and equals itemCost for the entry. Money is spent only
			// if addItem accepts the item.
			if (Unit.money >= price) {
				if (Items.addItem(activeUnit, Items.selectedItem))
					Unit.money -= Items.itemCost[Items.selectedItem];
			} else {
				showMessage(new String[] { "金币不足" });
			}
			repaint();
		}
	}

	/**
	 * 按名称查找道具编号,找不到时返回0
	 */
	private static byte indexOfItem(String itemName) {
		byte index = 0;
		for (byte i = 0; i < Items.itemNames.length; i++) {
			if (Items.itemNames[i].equals(itemName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Selling pays half the cost, rounded down: cost 75 pays 37. The sell list is rebuilt right
	 * after, so the sold item disappears from it.
	 */
	private void onSellMenu() {
		if (sellMenu.selected == sellMenu.items.length - 1) {
			sellMenu.hide();
			if (shopMenu.selected == 1)
				openAllyMenu();
			else
				openCategoryMenu();
			return;
		}
		for (byte i = 0; i < Items.itemNames.length; i++) {
			if (Items.itemNames[i].equals(sellMenu.items[sellMenu.selected])) {
				Items.selectedItem = i;
				break;
			}
		}
		Items.removeItem(activeUnit, Items.selectedItem);
		Unit.money += (Items.itemCost[Items.selectedItem] / 2);
		openSellMenu();
	}

	private void onEndTurnMenu() {
		endTurnMenu.hide();
		// Locking every unit leaves nextTurn no unlocked unit on the current side, so it flips
		// side at once.
		if (endTurnMenu.selected != endTurnMenu.items.length - 1) {
			for (int i = 0; i < units.length; i++) {
				if (units[i] != null)
					units[i].locked = true;
			}
			nextTurn();
		}
		repaint();
	}

	private void openActionMenu() {
		infoPanel.unbind();
		spellMenu.hide();
		itemMenu.hide();
		// The menu opens in the half of the screen away from the cursor: a cursor cell below the
		// middle puts it at the top right.
		if (cellToScreen(curX, curY).y > sh / 2)
			actionMenu.setPosition(sw - actionMenu.width, 0);
		else
			actionMenu.setPosition(sw - actionMenu.width, sh - actionMenu.height);
		actionMenu.show();
		repaint();
	}

	private void openMenu(SelectMenu menu) {
		actionMenu.hide();
		if (cellToScreen(curX, curY).y > sh / 2)
			menu.setPosition(sw - menu.width, 0);
		else
			menu.setPosition(sw - menu.width, sh - menu.height);
		menu.show();
		repaint();
	}

	private void openShopMenu() {
		campMenu.hide();
		shopMenu.setItems(new String[] { "买道具", "卖道具", "返    回" });
		shopMenu.setPosition(sw - shopMenu.width >> 1, sh - shopMenu.height >> 1);
		shopMenu.show();
		repaint();
	}

	private void openAllyMenu() {
		shopMenu.hide();
		allyMenu.setItems(listAllies());
		allyMenu.setPosition(sw - allyMenu.width >> 1, sh - allyMenu.height >> 1);
		allyMenu.show();
		repaint();
	}

	private void openCategoryMenu() {
		allyMenu.hide();
		categoryMenu.show();
		repaint();
	}

	private void openBuyMenu() {
		allyMenu.hide();
		buyMenu.setItems(listItemsByCategory());
		buyMenu.setPosition(sw - buyMenu.width >> 1, sh - buyMenu.height >> 1);
		buyMenu.show();
		updatePrice();
		repaint();
	}

	private void openSellMenu() {
		allyMenu.hide();
		sellMenu.setItems(listCarriedItems());
		sellMenu.setPosition(sw - sellMenu.width >> 1, sh - sellMenu.height >> 1);
		sellMenu.show();
		updatePrice();
		repaint();
	}

	/**
	 * Resets the timer that run uses to hide the notice after 2 seconds.
	 */
	public static void showMessage(String[] lines) {
		startTime = System.currentTimeMillis();
		notice.setItems(lines);
		notice.setPosition(sw - notice.width >> 1, sh - notice.height >> 1);
		notice.show();
	}

	/**
	 * Flood from the unit's cell. The unit's own cell is then set to mark 1 with steps 0, so it is
	 * drawn as reachable.
	 */
	private static void startMove() {
		resetCells(false);
		floodRange(curX, curY, activeUnit.searchRange, (byte) 1);
		cells[activeUnit.row][activeUnit.col].mark = 1;
		cells[activeUnit.row][activeUnit.col].steps = 0;
		moveActive = true;
		actionMode = 1;
	}

	private void startAttackPreview() {
		resetCells(false);
		// Unlike the move, spell and item previews, the unit's own cell is not marked here by
		// itself.
		floodRange(curX, curY, activeUnit.attackRange, (byte) 2);
		attackActive = true;
		actionMode = 2;
		repaint();
	}

	private void startSpell(int range) {
		spellMenu.hide();
		resetCells(false);
		floodRange(curX, curY, range, (byte) 3);
		cells[activeUnit.row][activeUnit.col].mark = 3;
		cells[activeUnit.row][activeUnit.col].steps = 0;
		magicActive = true;
		actionMode = 3;
		repaint();
	}

	private void startItemUse(int range) {
		itemActionMenu.hide();
		resetCells(false);
		floodRange(curX, curY, range, (byte) 4);
		cells[activeUnit.row][activeUnit.col].mark = 4;
		cells[activeUnit.row][activeUnit.col].steps = 0;
		itemActive = true;
		actionMode = 4;
		repaint();
	}

	public final void onCellTapped(int targetCol, int targetRow) {
		// Only cells marked by the move flood (mark 1) accept a move. Attack, spell and item
		// previews mark cells 2 to 4.
		if (cells[targetRow][targetCol].mark == 1) {
			moveActive = false;
			repaint();
			serviceRepaints();
			// Hiding the unit blocks keyPressed for the duration of the walk, and clearing its old
			// cell frees that cell for the rest of the game.
			activeUnit.visible = false;
			cells[activeUnit.row][activeUnit.col].occupant = null;
			activeUnit.animFrame = 0;
			focusOnCell(activeUnit.col, activeUnit.row);
			activeUnit.pursue(targetCol, targetRow, cells[targetRow][targetCol].steps);
			// stopped turns true when the game is torn down. Stop here instead of touching state that
			// releaseResources has cleared.
			if (stopped) {
				return;
			}
			// The unit is shown again, locked for moving, and recorded as the occupant of its new
			// cell. Only allies go on to the action menu.
			activeUnit.activate();
			activeUnit.locked = true;
			cells[targetRow][targetCol].occupant = null;
			cells[targetRow][targetCol].occupant = activeUnit;
			if (activeUnit.team == 0) {
				openActionMenu();
			}
		}
	}

	private static void showCellInfo() {
		// The panel binds to the unit under the cursor and sits in the half of the screen opposite
		// to that cell.
		if (cells[curY][curX].occupant != null) {
			Point cellPos = cellToScreen(curX, curY);
			if (cellPos.y > sh / 2)
				infoPanel.setPosition(0, 0);
			else
				infoPanel.setPosition(0, sh - infoPanel.height);
			infoPanel.bind(cells[curY][curX].occupant);
		} else {
			infoPanel.unbind();
		}
	}

	private static void drawReachable(Graphics g, int mode) {
		// Draws a marker on every cell with a non-zero mark, in the style of the current mode.
		if ((moveActive) || (attackActive) || (magicActive) || (itemActive)) {
			for (int y = 0; y < mapRows; y++) {
				for (int x = 0; x < mapCols; x++) {
					if (cells[y][x].mark != 0) {
						Point cellPos = cellToScreen(x, y);
						tileMap.drawMarker(g, cellPos, mode);
					}
				}
			}
		}
	}

	/**
	 * Recursive flood fill that marks every cell within distance steps of (x, y) with mark. There
	 * is no visited set, so a cell is reached again by every route; steps keeps the smallest step
	 * number seen. With searchRange 3 and distance 3, the first ring gets 1, the
	 * next ring 2, the next 3. Mark 3 ignores both blocked tiles and occupants; marks 2 and 4
	 * ignore occupants but stop at blocked tiles; mark 1 stops at both.
	 */
	public static void floodRange(int x, int y, int distance, byte mark) {
		// distance counts down by one per ring, so a call with distance 0 marks nothing.
		if (distance == 0)
			return;
		if ((y > 0) && ((tileBlocked[(y - 1)][x] == 0) || (mark == 3))
				&& ((cells[(y - 1)][x].occupant == null) || (mark == 2) || (mark == 3) || (mark == 4))) {
			cells[(y - 1)][x].mark = mark;
			// Lower the recorded step count only when this route is shorter. This relies on
			// resetCells having set steps to 500 beforehand.
			if (cells[(y - 1)][x].steps > activeUnit.searchRange - distance + 1)
				cells[(y - 1)][x].steps = activeUnit.searchRange - distance + 1;
			floodRange(x, y - 1, distance - 1, mark);
		}
		if ((y < mapRows - 1) && ((tileBlocked[(y + 1)][x] == 0) || (mark == 3)) && ((cells[(y + 1)][x].occupant == null)
				|| (mark == 2) || (mark == 3) || (mark == 4))) {
			cells[(y + 1)][x].mark = mark;
			if (cells[(y + 1)][x].steps > activeUnit.searchRange - distance + 1)
				cells[(y + 1)][x].steps = activeUnit.searchRange - distance + 1;
			floodRange(x, y + 1, distance - 1, mark);
		}
		if ((x > 0) && ((tileBlocked[y][(x - 1)] == 0) || (mark == 3))
				&& ((cells[y][(x - 1)].occupant == null) || (mark == 2) || (mark == 3) || (mark == 4))) {
			cells[y][(x - 1)].mark = mark;
			if (cells[y][(x - 1)].steps > activeUnit.searchRange - distance + 1)
				cells[y][(x - 1)].steps = activeUnit.searchRange - distance + 1;
			floodRange(x - 1, y, distance - 1, mark);
		}
		if ((x < mapCols - 1) && ((tileBlocked[y][(x + 1)] == 0) || (mark == 3))
				&& ((cells[y][(x + 1)].occupant == null) || (mark == 2) || (mark == 3) || (mark == 4))) {
			cells[y][(x + 1)].mark = mark;
			if (cells[y][(x + 1)].steps > activeUnit.searchRange - distance + 1)
				cells[y][(x + 1)].steps = activeUnit.searchRange - distance + 1;
			floodRange(x + 1, y, distance - 1, mark);
		}
	}

	public final void pointerPressed(int x, int y) {
	}

	/**
	 * Grid distance along both axes: (1, 2) to (4, 0) gives 3 + 2 = 5.
	 */
	public static int manhattanDistance(int x1, int y1, int x2, int y2) {
		return Math.abs(x1 - x2) + Math.abs(y1 - y2);
	}

	private void loadMap(String resName) {
		InputStream is = new Object().getClass().getResourceAsStream(resName);
		byte[] dat = new byte[2];
		try {
			is.read(dat);
		} catch (IOException e) {
		}
		// The file header holds two size bytes, stored here in reverse order: the first becomes
		// the column count mapCols, the second the row count mapRows.
		mapCols = dat[0];
		mapRows = dat[1];
		TileLayer.drawEnabled = true;
		dat = new byte[3];
		tileKinds = null;
		tileBlocked = null;
		tileData = null;
		tileKinds = new byte[mapRows][mapCols];
		tileBlocked = new byte[mapRows][mapCols];
		tileData = new byte[mapRows][mapCols];
		createCells();
		for (int x = 0; x < mapRows; x++) {
			for (int y = 0; y < mapCols; y++) {
				try {
					// Each cell is three bytes: kind, blocked flag and extra data. Rows (mapRows) form
					// the outer loop. If a read fails, the previous record's bytes are reused.
					is.read(dat);
				} catch (IOException e) {
				}
				// Tile kinds are stored one lower in the file: a stored 0 becomes kind 1.
				tileKinds[x][y] = ((byte) (dat[0] + 1));
				tileBlocked[x][y] = dat[1];
				tileData[x][y] = dat[2];
			}
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		// During the first call from the constructor tileMap is still null, and the constructor
		// calls setTileMap itself.
		if (tileMap != null)
			tileMap.setTileMap(tileKinds, mapRows, mapCols, 40, 20);
	}

	/**
	 * 生成一个单位到指定位置 调整完了单位就可以在屏幕上看的到了
	 * 
	 * @param roleId
	 *            - 角色编号
	 * @param team
	 *            - 0-己方,1-敌方
	 * @param tier
	 *            - 阶级
	 * @param level
	 *            - 初始等级,敌方按难度设置调整
	 * @param classType
	 *            - 职业
	 * @param col
	 *            - 出生位置x
	 * @param row
	 *            - 出生位置y
	 */
	public static void spawnUnit(int roleId, int team, int tier, int level, int classType, int col, int row) {
		// Allies fill slot allyCount; enemies fill slot 6 + summonCount.
		int teamOffset = 0; // 区分组别的加算 0或者6
		if (team == 0) {
			teamOffset = allyCount++;
		} else {
			teamOffset = 6 + summonCount;
			summonCount++;
		}
		// Sprite sizes are looked up by the role's image index, not by roleId.
		units[teamOffset] = new Unit(GameText.roleImages[roleId], true, team, GameText.roleSizes[GameText.roleImages[roleId]][0],
				GameText.roleSizes[GameText.roleImages[roleId]][1]);
		units[teamOffset].id = roleId;
		units[teamOffset].tier = tier;
		units[teamOffset].level = level;
		if (team == 1) {
			// Enemy levels shift by (MLand.settings[2] - 1) * 2: a setting of 3 adds 4, and a
			// setting of 0 subtracts 2, with the result held to at least 1.
			units[teamOffset].level += (MLand.settings[2] - 1) * 2;
			if (units[teamOffset].level < 1) {
				units[teamOffset].level = 1;
			}
		}
		units[teamOffset].classType = classType;
		units[teamOffset].exp = 0;
		initUnitStats(units[teamOffset]);
		units[teamOffset].setPosition(col, row);
		units[teamOffset].moveTo(col, row);
	}

	/**
	 * 初始化单位的各项参数
	 * 
	 * @param unit
	 */
	public static void initUnitStats(Unit unit) {
		// At level 5 maxHp is 540. Enemies (team 1) get 10 less atk, def and armor, while power
		// carries no team term.
		unit.name = GameText.roleNames[unit.id];
		unit.searchRange = GameText.classMoves[unit.classType];
		unit.attackRange = GameText.classRanges[unit.classType];
		unit.maxHp = 490 + unit.level * 10;
		unit.maxMp = GameText.classMp[unit.classType] + unit.level * 2;
		unit.hp = unit.maxHp;
		unit.mp = unit.maxMp;
		unit.atk = GameText.classAtk[unit.classType] + unit.level * 10 - unit.team * 10;
		unit.def = GameText.classDef[unit.classType] + unit.level * 10 - unit.team * 10;
		unit.power = GameText.classPower[unit.classType] + unit.level * 10;
		unit.armor = GameText.classArmor[unit.classType] + unit.level * 10 - unit.team * 10;
	}

	/**
	 * 删除一个单位 note:删除召唤单位的时候,我方召唤与敌方召唤的编号不同 参照spawnUnit
	 * 
	 * @param number
	 *            - 单位的编号
	 * @param team
	 *            - 0-己方,1-敌方
	 */
	public static void removeUnit(int number, int team) {
		// The team's counter shrinks past the empty slots at its top, so it stays one past the
		// team's last unit: spawnUnit fills no living unit's slot, and scans bounded by it miss none.
		units[number] = null;
		// Allies in slots 0 to 2 give allyCount 3. Removing slot 2 lowers it to 2, but removing
		// slot 1 while slot 2 lives keeps it at 3.
		if (team == 0)
			while (allyCount > 0 && units[allyCount - 1] == null)
				allyCount -= 1;
		else
			while (summonCount > 0 && units[5 + summonCount] == null)
				summonCount -= 1;
	}

	/**
	 * Isometric projection for 40x20 diamond tiles. One step in col moves the tile +20 in x and
	 * +10 in y; one step in row moves it -20 in x and +10 in y. For col 3, row 1 the result is
	 * posX + 40, posY + 40.
	 */
	public static Point cellToScreen(int col, int row) {
		int tx = 20 * (col - row) + tileMap.posX;
		int ty = 10 * (col + row) + tileMap.posY;
		return new Point(tx, ty);
	}

	/**
	 * Setting pause to false is what lets run leave its wait loop and move on to the next script
	 * command.
	 */
	public static void breakTurnLoop() {
		pause = false;
	}

	/**
	 * Game thread. Each pass runs one stage script command and then waits until breakTurnLoop
	 * clears pause. Pending moves and the enemy turn run here, off the key event thread. Setting
	 * stopped to true ends the loop, and so does a newer thread in gameThread: restartGame sets
	 * stopped back to false when it starts one, which the old thread may not have seen.
	 */
	public final void run() {
		try {
			while (!stopped && gameThread == Thread.currentThread()) {
				pause = true;
				// resumedFromSave skips exactly one script command and then resets itself.
				if (!resumedFromSave) {
					try {
						StageScript.runCommand();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					resumedFromSave = false;
				while (pause && gameThread == Thread.currentThread()) {
					try {
						// A notice closes itself 2 seconds after showMessage set startTime.
						if (notice.ready && (System.currentTimeMillis() - startTime >= 2000L)) {
							notice.hide();
							repaint();
						}
						// Waits until a key clears isLogoScreen, then resumes the script.
						if (isLogoScreen) {
							while (isLogoScreen) {
								sleepMillis(1L);
							}
							isLogoScreen = false;
							breakTurnLoop();
						}
						if (pendingAction == 1) {
							onCellTapped(curX, curY);
							pendingAction = 0;
						}
						if (pendingAction == 2) {
							// Enemy slots are 6 through the last of units. Each living enemy acts
							// in slot order with the camera focused on it. When all have acted,
							// control goes back to nextTurn.
							int k = 0;
							// units.length - 6 is 11 enemy slots, and the loop stops early if the
							// game is torn down or the thread is replaced.
							while (k < units.length - 6) {
								if (stopped || gameThread != Thread.currentThread())
									return;
								if (units[(6 + k)] != null) {
									focusOnCell(units[(6 + k)].col, units[(6 + k)].row);
									if (!units[(6 + k)].dead) {
										units[(6 + k)].takeTurn();
									}
								}
								k++;
							}
							activeUnit = null;
							nextTurn();
							pendingAction = 0;
						}
					} catch (Exception e) {
					}

					try {
						// Polls every millisecond until pause is cleared.
						Thread.sleep(1L);
					} catch (InterruptedException e) {
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
