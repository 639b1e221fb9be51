import javax.microedition.lcdui.Canvas;

// Base of the game's screens: a Canvas laid out before its first paint.
public abstract class BaseCanvas extends Canvas {

    protected BaseCanvas() {
        setFullScreenMode(true);
    }

    // Switches full-screen mode and marks the layout as done
    protected final void layout(boolean fullScreen) {
        setFullScreenMode(fullScreen);
        GameConstants.needsResize = false;
    }
}
