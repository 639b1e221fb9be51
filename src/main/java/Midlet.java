/*
 * Runs the MIDlet lifecycle, loads text, font, settings, high scores and save slots from resources
 * and record stores, and switches the display between a GameScreen and a LevelScreen. A switch
 * first sets busy, releases the current screen and runs the garbage collector, then uses a Timer
 * to call runPendingTask 500 ms later, and taskType picks which screen is built. setScreenSize
 * must run before the layout statics, hit boxes and random positions are used, because it computes
 * them all. High scores, settings and saves are each written in the same field order they are read
 * back.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

	// Configuration
	public static boolean initialized = false;
	
    // Timer support
    public TimerTask timerTask;
    /**
     * A new Timer and TimerTask are made for every screen switch; taskType and screenArg tell the
     * task what to build.
     */
    public Timer timer;
    /**
     * 0 builds a GameScreen and passes screenArg to its onAction; 1 builds a LevelScreen; any
     * other value does nothing and leaves busy set.
     */
    public byte taskType;
    public byte screenArg;
    
    // Static data
    public static String playerName = "";

    // Runtime state
    public Display display;
    public GameScreen gameScreen;
    public LevelScreen levelScreen;
    public Player gameState;
    /**
     * True from the start of a screen switch or of startup until the new screen is current.
     */
    public boolean busy;
    public static String statusText = "";
    /**
     * Save slot index for the next LevelScreen to open on; -1 means none, and it is reset to -1
     * after each LevelScreen is built.
     */
    public int pendingLevel = -1;

    public int screenWidth;
    public int screenHeight;
    private Random random;
    public boolean started;

    // Game settings
    public static boolean soundEnabled = true;

    public static int key1 = '1';
    public static int key2 = '2';
    public static int key3 = '3';
    public static int key4 = '4';
    public static int key5 = '5';
    public static int key6 = '6';
    public static int key8 = '8';
    public static int tickDelay = 80;
    public static int keyP2 = 'P';

    public static byte defaultLevel = 1;

    public static byte[] tileFlags = new byte[] {
            0, 0, 0, 0, 0, 0, 1, 1, 1, 2, 2, 2, 0, 0, 3, 3, 3, 0
    };

    public static byte[] tileKinds =  new byte[] {
            1, 1, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 0, 1
    };

    public static byte[] spawnDelays = new byte[] {
            10, 7, 7, 12, 12, 10, 9, 7, 8, 15, 8, 100
    };

    public static byte[] spawnCounts = new byte[] {
            6, 0, 6, 4, 6, 4, 8, 8, 6, 10, 6, 12
    };

    public static byte[] rowOffsets = new byte[] {
            0, 0, 0, 0, 1, 2, 3, 3, 0, 2, 1, 0, 0
    };

    public static byte[] frameTimes = new byte[] {
            0, 5, 0, 5, 10, 15, 15, 10, 5, 10, 15, 5, 100
    };

    public static byte[] gridX = new byte[] {
            0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 0
    };

    public static byte[] gridY = new byte[] {
            0, 0, 0, 2, 0, 0, 2, 0, 0, 2, 0, 0, 2, 0, 0, 2
    };

    public static byte[] gridCols = new byte[] {
            0, 1, 3, 2, 3, 3, 2, 2, 3, 1, 2, 3, 2, 3, 2, 3, 3
    };

    public static byte[] gridRows = new byte[] {
            0, 10, 2, 3, 7, 5, 1, 4, 3, 11, 9, 1, 2, 8, 6, 6, 11
    };

    public static byte[] gridSteps = new byte[] {
            0, 1, 1, 10, 1, 1, 5, 7, 1, 10, 3, 1, 5, 1, 5, 1, 1
    };

    public static byte[] gridKinds = new byte[] {
            0, 1, 1, 1, 1, 3, 3, 3, 3, 0, 0, 0, 2, 2, 2, 2, 0
    };

    // Layout
    public static int cellWidth;
    public static int cellHeight;
    public static int cellSize;
    public static int cellMargin;
    public static int cellGap;
    public static int[] spriteWidths;
    public static int[] spriteHeights;
    public static int boardLeft;
    public static int boardTop;
    public static int[] layoutX;
    public static int[] layoutY;
    public static int[] layoutWidths;
    public static int[] layoutHeights;
    public static int[] layoutOffsets;
    public static int[] layoutSteps;
    public static int[] layoutFrames;
    /**
     * Filled by setScreenSize from column 1 of GameConstants.spriteFrames; the heights come from
     * GameConstants.spriteIds.
     */
    public static int[] hitWidths = new int[13]; // hit box width per player type
    public static int[] hitHeights = new int[13];  // hit box height per player type

    public static int maxPlayers = 2;

    // Menu resources
    public static int buttonHeight;
    public static int buttonWidth;
    public static Image buttonImage;
    public static int offset = 4; // gap between menu buttons

    // Font resources
    public static BitmapFont fontRenderer;

    public static byte[] pathX = new byte[] {
            0, 1, 0, 1, 2, 3, 2, 3, 4, 5, 4, 5, 6, 7, 6, 7
    };

    public static byte[] pathY = new byte[] {
            0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2, 3, 3
    };

    public static byte[] pathSteps = new byte[] {
            0, 0, 1, 2, 3, 4, 5, 6, 3, 7, 3
    };

    public static byte[] bufferA;
    public static byte[] bufferB;

    public static int offsetX;
    public static int offsetY;
    public static int playWidth;
    public static int playHeight;
    public static int sideMargin;
    public static int topMargin;

    // Payment and top scores
    public String[] strings;
    public String[] menuItems;
    public static int[] scoreSlots = new int[] {0, 0, 0, 0};
    public static byte[][] moveTable = new byte[][] {
            {0, 0, 0, 0},
            {0, 1, 2, 3},
            {0, 4, 5, 3}
    };

    /**
     * Kept sorted from highest to lowest score, index for index with recordScores; addRecord
     * shifts both arrays together.
     */
    public String[] recordNames = {
    		"REX", "WOLF", "HOUND", "HUNTER", "SNOOPY"
    };
    public long[] recordScores = {
    		500L, 200L, 100L, 50L, 10L
    };
    /**
     * Filled by loadPaymentParams from application properties; showPayment sends entries 0 and 1,
     * and the menu title shows entry 2.
     */
    public String[] paymentParams = {
    		"", "", "" // Short-Number, Code, Payment-Text
    };
    public String menuTitle;
    public boolean paymentEnabled = true;
    public PaymentHandler payment;
    /**
     * Indexed by difficulty, 0 to 5; loadSettings copies the chosen entry into tickDelay, so the
     * default difficulty 3 gives 80.
     */
    public static int[] speedLevels = new int[] {
            150, 120, 100, 80, 60, 40
    };
    public static byte difficulty = 3;
    public static byte maxDifficulty = 5;
    public static boolean wideScreen;
    public String enteredName = "";
    public static String siteUrl = "";
    /**
     * Filled by setScreenSize with 100 random positions inside the play area, each shifted down by
     * 127 to fit a byte.
     */
    public static byte[] randomX = new byte[100];
    public static byte[] randomY = new byte[100];
    public static byte rounds = 3;
    public static byte maxRounds = 5;

    public String[] saveNames;
    public int[] saveLevels;
    public byte saveCount;



    /**
     * The charset text from font.txt tells BitmapFont which glyphs font.png holds; on any failure
     * fontRenderer is left unchanged.
     */
    private static void loadFont() {
        ResourceReader reader = new ResourceReader("font.txt");
        try {
            String charset = reader.readTextUtf8();
            reader.close();
            fontRenderer = new BitmapFont("/images/font.png", charset, GameConstants.charWidths, GameConstants.fontHeight);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Each text resource is split with StringUtil into items numbered from 1 and stored from index
     * 0. If nthItem returns null early, the remaining slots stay null, and a failed read leaves
     * the array unchanged.
     */
    private void loadStrings() {
        ResourceReader reader = new ResourceReader("strings.txt");
        String entry;
        try {
            String text = reader.readTextUtf8();
            reader.close();
            int i = StringUtil.countItems(text);
            strings = new String[i];
            for (int index = 1; index <= i; index++) {
                entry = StringUtil.nthItem(text, index);
                if (entry == null) {
                    break;
                }
                strings[index - 1] = entry;
            }
        } catch (Exception e) {
            // ignore string load failure
        }

        reader = new ResourceReader("menu.txt");
        try {
            String text = reader.readTextUtf8();
            reader.close();
            int i = StringUtil.countItems(text);
            menuItems = new String[i];
            for (int index = 1; index <= i; index++) {
                entry = StringUtil.nthItem(text, index);
                if (entry == null) {
                    break;
                }
                menuItems[index - 1] = entry;
            }
        } catch (Exception e) {
            // ignore menu load failure
        }
        
        // The SiteURL application property may be null if it is not set.
        siteUrl = getAppProperty("SiteURL");
    }

    // Adjust screen dimensions and precompute layout
    public final void setScreenSize(int width, int height) {
        // Sizes are clamped to 240 x 320, so the layout never grows past that. For 240 x 320 the
        // screen counts as wide (over 208), and the 14-pixel margins give a 212 x 292 play area.
        if (width > 240) {
            width = 240;
        }
        if (height > 320) {
            height = 320;
        }
        wideScreen = width > 208;
        this.screenWidth = width;
        this.screenHeight = height;

        if (wideScreen) {
            sideMargin = 14;
            topMargin = 14;
        } else {
            sideMargin = 0;
            topMargin = 0;
        }

        playWidth = width - sideMargin * 2;
        playHeight = height - topMargin * 2;

        int row = 0;
        // For each of the 13 rows, spriteExtents becomes a running sum of spriteFrames: column c
        // holds the sum of frames 0 to c-1, with column 0 always 0.
        while (row < 13) {
            GameConstants.spriteExtents[row][0] = 0;
            int column = 1;
            while (column < 4) {
                GameConstants.spriteExtents[row][column] = GameConstants.spriteExtents[row][column - 1]
                        + GameConstants.spriteFrames[row][column - 1];
                column++;
            }
            hitWidths[row] = GameConstants.spriteFrames[row][1];
            hitHeights[row] = GameConstants.spriteIds[row];
            row++;
        }

        // Each scores entry is the sum of every yOffsets entry before it, so scores[3] =
        // yOffsets[0] + yOffsets[1] + yOffsets[2].
        GameConstants.scores[0] = 0;
        row = 1;
        while (row < 8) {
            GameConstants.scores[row] = GameConstants.scores[row - 1] + GameConstants.yOffsets[row - 1];
            row++;
        }

        bufferA = new byte[100];
        bufferB = new byte[100];

        // On a 240-wide screen the X picks fall between 19 and 221 and are stored as -108 to 94. Y
        // keeps 25 pixels clear at the bottom of the play area but only 5 at the top.
        for (int i = 0; i < 100; i++) {
            randomX[i] = (byte) (randomBetween(sideMargin + 5, playWidth + sideMargin - 5) - 127);
            randomY[i] = (byte) (randomBetween(topMargin + 5, playHeight + topMargin - 25) - 127);
        }
    }

    // Tile flag, reduced to 0 or 1 when GameConstants.clearBackground is set
    public static byte getTileFlag(int index) {
        // With clearBackground set, any positive flag becomes 1; for example, tileFlags[14] = 3 is
        // returned as 1.
        if (GameConstants.clearBackground) {
            if (tileFlags[index] > 0) {
                return 1;
            }
            return 0;
        } else {
            return tileFlags[index];
        }
    }

    // Random int in inclusive range
    public final int randomBetween(int min, int max) {
        // The span includes both ends: randomBetween(3, 5) is 3 plus the absolute random value mod
        // 3, so it gives 3, 4 or 5.
        return min == max ? min : min + Math.abs(random.nextInt()) % (max - min + 1);
    }

    // Release gameScreen and schedule the switch to levelScreen
    public final void scheduleGame() {
        // busy is cleared only by runPendingTask once the new screen is shown.
        busy = true;
        try {
            gameScreen.requestRepaint();
            gameScreen.release();
            gameScreen = null;
        } catch (Exception e) {
            // ignore cleanup failure
        }
        // Dropping the reference before gc lets the old screen's memory be reclaimed before the
        // new screen is allocated.
        System.gc();
        taskType = 1;
        timerTask = new TimerTask() {
            public final void run() {
                runTask(Midlet.this);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 500L);
    }

    // Release levelScreen and schedule the switch back to gameScreen
    public final void scheduleScreen(byte task) {
        busy = true;
        try {
            // The sound is stopped and the state cleared before release, so nothing of the level
            // keeps running once the reference is dropped.
            levelScreen.stopSound();
            levelScreen.clearState();
            levelScreen.release();
            levelScreen = null;
        } catch (Exception e) {
            // ignore cleanup failure
        }
        System.gc();
        taskType = 0;
        // Kept so the rebuilt GameScreen can run this action on arrival, for example the scores
        // view after addRecord.
        screenArg = task;
        timerTask = new TimerTask() {
            public final void run() {
                runTask(Midlet.this);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 500L);
    }

    /**
     * Runs on the Timer's background thread, not the UI thread, once the previous screen has been
     * released.
     */
    private void runPendingTask() {
        System.out.println("task=" + taskType);
        if (taskType == 0) {
        	gameScreen = new GameScreen(this);
            display.setCurrent(gameScreen);
            gameScreen.onAction(screenArg);
            gameScreen.requestRepaint();
        } else if (taskType == 1) {
        	levelScreen = new LevelScreen(this);
            display.setCurrent(levelScreen);
            levelScreen.start();
            // The index is applied only when it is a valid slot, 0 to saveCount-1; startLevel
            // reloads the saves first so saveCount is up to date.
            if (pendingLevel < saveCount && pendingLevel >= 0) {
                levelScreen.setLevelIndex(pendingLevel);
            }
            pendingLevel = -1;
        } else {
            return;
        }
        busy = false;
    }

    // Application lifecycle
    public void startApp() {
        // The started guard means a resume after pauseApp does not reload resources or replace the
        // current screen.
        if (!started) {
            started = true;
            busy = true;
            random = new Random();
            // Strings are loaded first because loadPaymentParams and buildMenuTitle index
            // menuItems.
            loadStrings();
            loadFont();
            loadRecords();
            loadSettings();
            if (initialized) {
            	loadPaymentParams();
            } else {
            	paymentEnabled = false;
            }
            try {
                buttonImage = Image.createImage("/images/button.png");
            } catch (IOException e) {
                // A missing button image stops startup, because the menu sizes depend on its
                // dimensions.
                throw new RuntimeException(e.toString());
            }
            buttonHeight = buttonImage.getHeight();
            buttonWidth = buttonImage.getWidth();
            display = Display.getDisplay(this);
            gameScreen = new GameScreen(this);
            display.setCurrent(gameScreen);
            busy = false;
            gameScreen.repaint();
        }
    }

    public void pauseApp() {
    }

    /**
     * Clears the current displayable; exitApp then calls notifyDestroyed to finish.
     */
    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
    }

    // Exit back to platform
    public final void exitApp() {
        destroyApp(false);
        notifyDestroyed();
    }

    // Payment workflow helpers
    public final void showPayment() {
        // payment is set only when every payment property was found, so paymentEnabled must be
        // checked before isPaymentReady.
        if (paymentEnabled && isPaymentReady()) {
            payment.sendPayment(paymentParams[0], paymentParams[1]);
        }
    }
    public final boolean isPaymentReady() {
        return payment.isReady();
    }
    public final void loadPaymentParams() {

        String[] propertyKeys = new String[] {
        		"Short-Number", "Code", "Payment-Text"
        };
        String[] fallbackLabels = new String[] {
        		"SHORT NUMBER", "CODE", "PAYMENT TEXT"
        };
        
        // Each key is tried plain and then with the "MIDlet-" prefix. The first value missing
        // under both names turns payment off, sets the fallback title and returns before a
        // PaymentHandler is made.
        for (int i = 0; i < 3; i++) {
        	paymentParams[i] = getAppProperty(propertyKeys[i]);
        	if (paymentParams[i] == null || paymentParams[i].length() == 0) {
        		paymentParams[i] = getAppProperty("MIDlet-" + propertyKeys[i]);
        		if (paymentParams[i] == null || paymentParams[i].length() == 0) {
        			paymentParams[i] = "";
        			paymentEnabled = false;
                    menuTitle = menuItems[3].toUpperCase();
                    return;
        		}
        	}
        }
        
        payment = new PaymentHandler();
        buildMenuTitle();
    }
    public final void buildMenuTitle() {
        // The title shows the code, the short number and the payment text while payment is not
        // ready, and only the payment text once it is ready.
        if (paymentEnabled) {
        	if (!isPaymentReady()) {
        		menuTitle = menuItems[0] + " " + menuItems[1] +
        				paymentParams[1] + menuItems[2] +
        				paymentParams[0] + menuItems[4] +
        				paymentParams[2];
        		menuTitle = menuTitle.toUpperCase();
        	} else {
                menuTitle = menuItems[0] + menuItems[4] + paymentParams[2];
                menuTitle = menuTitle.toUpperCase();
        	}
        } else {
            menuTitle = menuItems[3].toUpperCase();
        }
    }

    // Records persistence
    public final void loadRecords() {
        // A store marked corrupt leaves the default names and scores in place; the loop reads back
        // the five name and score pairs in the order saveRecords writes them.
        SaveData reader = new SaveData("records", "RECORDS");
        try {
            reader.load();
            if (reader.isCorrupt()) {
                return;
            }
            for (int i = 0; i < 5; i++) {
                recordNames[i] = reader.readString();
                recordScores[i] = reader.readLong();
            }
        } catch (Exception e) {
            // ignore record load failure
        }
    }

    public final void saveRecords() {
        try {
            SaveData save = new SaveData("records", "RECORDS");
            save.appendString("RECORDS");
            for (int i = 0; i < 5; i++) {
                save.writeString(recordNames[i]);
                save.writeLong(recordScores[i]);
            }
            save.save();
        } catch (Exception e) {
            // ignore record save failure
        }
    }

    // Settings persistence
    public static void loadSettings() {
        try {
            SaveData save = new SaveData("settings", "SETTINGS");
            save.load();
            if (!save.isCorrupt()) {
                // Reads happen in the order saveSettings writes them: difficulty, sound, rounds.
                // Difficulty is clamped to 0..5 and rounds to 1..5.
                difficulty = save.readByte();
                soundEnabled = save.readBoolean();
                if (difficulty > maxDifficulty) {
                    difficulty = maxDifficulty;
                }
                if (difficulty < 0) {
                    difficulty = 0;
                }
                rounds = save.readByte();
                if (rounds > maxRounds) {
                    rounds = maxRounds;
                }
                if (rounds < 1) {
                    rounds = 1;
                }
            }
        } catch (Exception e) {
            // ignore settings load failure
        }
        // This runs even if loading failed, so tickDelay always matches the current difficulty.
        tickDelay = speedLevels[difficulty];
    }

    public static void saveSettings() {
        try {
            SaveData save = new SaveData("settings", "SETTINGS");
            save.appendString("SETTINGS");
            save.writeByte(difficulty);
            save.writeBoolean(soundEnabled);
            save.writeByte(rounds);
            save.save();
        } catch (Exception e) {
            // ignore settings save failure
        }
    }

    // Add new score if it belongs in the top five
    public final void addRecord(String name, long score) {
        boolean inserted = false;
        int j;
        // j moves up from the bottom while the new score beats each entry, so j+1 is where it
        // goes. For example, score 150 against 500, 200, 100, 50, 10 stops at j = 1 and is
        // inserted at 2.
        for (j = 4; j >= 0 && score > recordScores[j]; j--) {
            inserted = true;
        }
        // A score that beats no entry, or a null or empty name, changes nothing, but the screen
        // still switches to scores.
        if (inserted && name != null && !name.equals("")) {
            j++;
            // Entries from the insert point down move one place lower, and the old fifth entry is
            // dropped.
            for (int k = 4; k > j; k--) {
                recordScores[k] = recordScores[k - 1];
                recordNames[k] = recordNames[k - 1];
            }
            recordScores[j] = score;
            recordNames[j] = name;
            saveRecords();
        }
        scheduleScreen(GameScreen.getScoresAction());
    }

    // Saved game slots
    public final void loadSaves() {
        try {
            SaveData reader = new SaveData("savesnames", "SAVESNAMES");
            reader.load();
            if (reader.isCorrupt()) {
                return;
            }
            // The count is stored as one byte, followed by name and level pairs. A corrupt store
            // returns early and keeps the previous arrays.
            saveCount = reader.readByte();
            saveNames = new String[saveCount];
            saveLevels = new int[saveCount];
            for (int i = 0; i < saveCount; i++) {
                saveNames[i] = reader.readString();
                saveLevels[i] = reader.readInt();
            }
        } catch (Exception e) {
            // ignore load failure
        }
    }

    /**
     * The whole list is rewritten with the count raised by one and the new slot last, then
     * reloaded so saveNames, saveLevels and saveCount match the store.
     */
    public final void addSave(String name, int level) {
        try {
            SaveData writer = new SaveData("savesnames", "SAVESNAMES");
            writer.appendString("SAVESNAMES");
            writer.writeByte((byte) (saveCount + 1));
            for (int i = 0; i < saveCount; i++) {
                writer.writeString(saveNames[i]);
                writer.writeInt(saveLevels[i]);
            }
            writer.writeString(name);
            writer.writeInt(level);
            writer.save();
        } catch (Exception e) {
            // ignore save failure
        }
        loadSaves();
    }

    // Launch selected level
    public final void startLevel(int index) {
        // Reloading first makes saveCount current for the range check in runPendingTask.
        loadSaves();
        pendingLevel = index;
        scheduleGame();
    }

    // Reload save slots and refresh the level screen's list
    public final void refreshSaveMenu() {
        loadSaves();
        levelScreen.refreshList();
    }

    // Persist current save list
    public final void saveSaves() {
        try {
            SaveData writer = new SaveData("savesnames", "SAVESNAMES");
            writer.appendString("SAVESNAMES");
            writer.writeByte(saveCount);
            for (int i = 0; i < saveCount; i++) {
                writer.writeString(saveNames[i]);
                writer.writeInt(saveLevels[i]);
            }
            writer.save();
        } catch (Exception e) {
            // ignore save failure
        }
    }

    // Timer thunk
    public static void runTask(Midlet app) {
        app.runPendingTask();
    }

    // Payment delegate
    public final class PaymentHandler extends BaseHandler implements Runnable {
        /**
         * gameScreen is null between a switch to the level screen and the next GameScreen, so the
         * repaint is skipped then.
         */
        public final void closeGame() {
            if (gameScreen != null) {
            	gameScreen.requestRepaint();
            }
        }
    }
}
