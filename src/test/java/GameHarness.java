/*
 * Starts the game's Midlet inside MicroEmulator's headless host and gives tests helpers to press
 * keys, paint screens and wait for the game's background work. startGame blocks until the title
 * screen is shown and idle. Subclasses then use press, which repaints after every key, and menuOf
 * to read a screen's private menu.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the real Midlet in MicroEmulator's headless host and drives it as a player does.
public abstract class GameHarness {

    protected Midlet midlet;

    protected final void startGame() throws Exception {
        // Clearing the current MIDlet first keeps the wait below from seeing a MIDlet left from an
        // earlier start.
        MIDletBridge.setCurrentMIDlet(null);
        String jad = new java.io.File(getClass().getResource("/test.jad").toURI()).getPath();
        // Record stores are kept in memory rather than on disk, and the JAD on the test classpath
        // supplies the application properties.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--propertiesjad", jad, "Midlet"});
        waitFor(new Condition() {
            public boolean holds() {
                // Ready means the Midlet has built its game screen, finished loading and set a
                // screen on the display.
                return MIDletBridge.getCurrentMIDlet() instanceof Midlet
                        && ((Midlet) MIDletBridge.getCurrentMIDlet()).gameScreen != null
                        && !((Midlet) MIDletBridge.getCurrentMIDlet()).busy
                        && ((Midlet) MIDletBridge.getCurrentMIDlet()).display.getCurrent() != null;
            }
        });
        midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        paint();
    }

    protected final Displayable current() {
        return midlet.display.getCurrent();
    }

    // The host paints the current screen into a 240x320 phone display
    protected final Image paint() {
        Image screen = Image.createImage(240, 320);
        Displayable shown = current();
        if (shown instanceof GameScreen) {
            ((GameScreen) shown).paint(screen.getGraphics());
        } else if (shown instanceof LevelScreen) {
            ((LevelScreen) shown).paint(screen.getGraphics());
        }
        return screen;
    }

    /**
     * Any screen other than GameScreen is cast to LevelScreen, so keys cannot be pressed while an
     * Alert is shown.
     */
    protected final void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            Displayable shown = current();
            if (shown instanceof GameScreen) {
                ((GameScreen) shown).keyPressed(keyCode);
            } else {
                ((LevelScreen) shown).keyPressed(keyCode);
            }
            paint();
        }
    }

    // Main menu reached from the title screen through the sound question
    protected final Menu mainMenu() throws Exception {
        // KEY_NUM0 leaves the title for the sound question, and -5, the fire key, takes its first
        // answer.
        press(Canvas.KEY_NUM0, -5);
        return menuOf(midlet.gameScreen);
    }

    protected static Menu menuOf(Object screen) throws Exception {
        // getDeclaredField looks only at the screen's own class, so that class must declare the
        // field.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("menu");
        field.setAccessible(true);
        return (Menu) field.get(screen);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms and fails with "timed out" after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
