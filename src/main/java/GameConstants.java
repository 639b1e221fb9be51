// Game-wide constants and static data tables.
public final class GameConstants {

    // Settings that affect how the UI is rendered
    public static int fontHeight   = 8;
    /**
     * Horizontal advance for a space, shared by BitmapFont measuring, wrapping and drawing.
     */
    public static int spaceWidth   = 6;
    public static int[] charWidths = new int[] {
        10, 8, 9, 7, 9, 8, 12, 9, 10, 10, 8, 10, 11, 9, 10, 9, 9, 9, 10, 8, 10, 9, 9,
        8, 10, 11, 8, 11, 9, 8, 14, 8, 6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 2, 5, 5,
        2, 2, 3, 3, 3, 4, 10, 9, 9, 9, 8, 7, 9, 9, 8, 9, 8, 7, 11, 10, 10, 9, 10, 9, 8,
        9, 8, 10, 10, 10, 9, 9, 7, 7, 7, 5, 5
    };
    /**
     * When set, GameScreen.paint fills the whole canvas with black before drawing the title
     * images.
     */
    public static boolean clearBackground;
    /**
     * When set, GameScreen.paint runs layout(true) on every frame, not just the first.
     */
    public static boolean needsResize;

    public static int itemHeight   = 8;

    public static int[] xOffsets = new int[] {
        -10, -8, -6, -4, 0, 4, 6, 8, 10
    };

    // Horizontal step per sprite kind
    public static int[] stepSizes  = new int[] {
        0, 0, 16, 6, 16, 12, 0, 12, 0, 16
    };

    // Frame count per player type
    public static int[] frameTicks = new int[] {
        5, 5, 5, 4, 6, 5, 4, 6, 5, 5, 4, 4, 5
    };

    public static int currentLevel;
    /**
     * Pixel margin value shared through this class.
     */
    public static int screenMargin = 36;
    public static boolean paused;
    public static int[] yOffsets = new int[] {
        23, 22, 24, 21, 26, 30, 32, 27
    };

    public static int[] scores = new int[] {
        0, 0, 0, 0, 0, 0, 0, 0
    };

    public static int[] tableOffsets = new int[] {
        0, 1, 3, 6
    };

    public static int[] spriteIds  = new int[] {
        32, 34, 32, 20, 22, 38, 35, 34, 30, 36, 32, 32, 37
    };

    public static int[][] spriteFrames = {
        { 24, 18, 23, 35}, { 40, 21, 31, 36}, { 0, 28, 30, 31},
        { 36, 27, 26, 35}, { 37, 27, 25, 32}, { 27, 18, 26, 37},
        { 30, 16, 32, 33}, { 35, 28, 32, 33}, { 28, 18, 28, 30},
        { 33, 18, 23, 38}, { 32, 26, 31, 31}, { 28, 19, 27, 32},
        { 38, 24, 27, 36}
    };

    public static int[][] spriteExtents = {
        { 0, 0, 0, 0}, { 0, 0, 0, 0}, { 0, 0, 0, 0},
        { 0, 0, 0, 0}, { 0, 0, 0, 0}, { 0, 0, 0, 0},
        { 0, 0, 0, 0}, { 0, 0, 0, 0}, { 0, 0, 0, 0},
        { 0, 0, 0, 0}, { 0, 0, 0, 0}, { 0, 0, 0, 0},
        { 0, 0, 0, 0}
    };

    public static int[] sceneOffsets = new int[] {
        0, 31, 70, 129, 23, 98
    };

    public static int buttonWidth  = 124;
    public static int buttonTop    = 12;
    public static int buttonHeight = 12;
}
