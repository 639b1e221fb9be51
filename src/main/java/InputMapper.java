/*
 * Turns a raw key code into a game action: soft and clear keys first, then the digit codes held in
 * Midlet, then the canvas's own game-action lookup, with 0 if that lookup throws.
 */
import javax.microedition.lcdui.Canvas;

// Maps a phone's key codes to the game's key actions.
public final class InputMapper {

    public static final int UP = Canvas.UP;
    public static final int DOWN = Canvas.DOWN;
    public static final int LEFT = Canvas.LEFT;
    public static final int RIGHT = Canvas.RIGHT;
    public static final int FIRE = Canvas.FIRE;
    public static final int CLEAR = 100;  // right soft key or clear key
    public static final int ACCEPT = 101; // left soft key

    public static int mapKey(int keyCode, Canvas canvas) {
        if (keyCode == -6) {
            return ACCEPT;
        }
        if (keyCode == -7 || keyCode == -8) {
            return CLEAR;
        }
        // Soft keys are checked first, so a code matching both a soft key and a digit gives ACCEPT
        // or CLEAR.
        if (keyCode == Midlet.key2) {
            return UP;
        }
        if (keyCode == Midlet.key8) {
            return DOWN;
        }
        if (keyCode == Midlet.key4) {
            return LEFT;
        }
        if (keyCode == Midlet.key6) {
            return RIGHT;
        }
        if (keyCode == Midlet.key5) {
            return FIRE;
        }
        // getGameAction rejects invalid codes by throwing; 0 then means no action.
        try {
            return canvas.getGameAction(keyCode);
        } catch (Exception e) {
            return 0;
        }
    }
}
