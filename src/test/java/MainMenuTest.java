/*
 * Checks the title screen and the main menu through the harness: each test starts the Midlet
 * afresh, presses keys and reads the menu's selectedIndex and item types, the static settings and
 * the Midlet's tables. The settings tests change Midlet statics, overwrite them and call
 * loadSettings to show the values were read back from storage. The website test swaps the emulator
 * for a proxy so that opening the link fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

// The title screen, the main menu and its screens.
public class MainMenuTest extends GameHarness {

    /**
     * Key codes for fire and the four directions as the emulated phone sends them.
     */
    private static final int FIRE = -5;
    private static final int UP = -1;
    private static final int DOWN = -2;
    private static final int LEFT = -3;
    private static final int RIGHT = -4;

    @Before
    public void start() throws Exception {
        startGame();
    }

    /**
     * Reads one pixel and drops the alpha byte, leaving 0xRRGGBB.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void startShowsTitleScreenWithLoadedResources() {
        assertTrue(current() instanceof GameScreen);
        assertEquals(162, midlet.strings.length);
        assertEquals("NO SAVED GAMES", midlet.menuItems[8]);
        assertNotNull(Midlet.fontRenderer);
        assertEquals("REX", midlet.recordNames[0]);
        // The colour of the title image at 10,10.
        assertEquals(0x1e3a1e, pixel(paint(), 10, 10)); // intro image
        // While busy, the screen is drawn black with a loading line in the middle.
        midlet.busy = true;
        Image loading = paint();
        assertEquals(0, pixel(loading, 10, 10));
        boolean text = false; // "LOADING..." in the font's colour
        for (int x = 0; x < midlet.screenWidth; x++) {
            // The row checked is 2 pixels below the top of a text line centred on the screen.
            text |= pixel(loading, x, (midlet.screenHeight - GameConstants.fontHeight) / 2 + 2) == 0xffffff;
        }
        assertTrue(text);
    }

    @Test
    public void firstKeyAsksAboutSoundAndSavesTheAnswer() throws Exception {
        Midlet.soundEnabled = true;
        press(Canvas.KEY_NUM0);
        Menu menu = menuOf(midlet.gameScreen);
        // The first key opens the sound question, item 20, a choice.
        assertEquals(20, menu.selectedIndex);
        assertEquals(Menu.TYPE_CHOICE, menu.itemTypes[menu.itemGroups[20]]);
        // Down moves to the second answer, and fire stores it as sound off.
        press(DOWN, FIRE);
        assertFalse(Midlet.soundEnabled);
        assertEquals(2, menu.selectedIndex); // buy is hidden: the main menu starts at new game
        Midlet.soundEnabled = true;
        // loadSettings reads back the stored answer, replacing the true set just above.
        Midlet.loadSettings();
        assertFalse(Midlet.soundEnabled);
    }

    @Test
    public void menuWrapsInsideItsGroupAndSkipsHiddenEntries() throws Exception {
        Menu menu = mainMenu();
        // Up from new game wraps to the last visible item of the group.
        press(UP);
        assertEquals(11, menu.selectedIndex); // past hidden buy to exit
        press(UP, UP);
        assertEquals(8, menu.selectedIndex); // past the hidden panel to the link
        press(DOWN, DOWN, DOWN);
        assertEquals(2, menu.selectedIndex);
        // With no site address, the link item is hidden too.
        Midlet.siteUrl = null;
        assertTrue(menu.isHidden(8));
        // Two downs from new game reach options, item 4, whose page starts at item 16.
        press(DOWN, DOWN, FIRE);
        assertEquals(16, menu.selectedIndex); // options entered
    }

    @Test
    public void optionsChangeAndRestoreSoundDifficultyAndRounds() throws Exception {
        Menu menu = mainMenu();
        Midlet.soundEnabled = true;
        Midlet.difficulty = 5;
        Midlet.rounds = 2;
        // Options opens on the sound item, and fire turns the sound off.
        press(DOWN, DOWN, FIRE, FIRE);
        assertFalse(Midlet.soundEnabled);
        // Down to difficulty; right from 5 does not go higher.
        press(DOWN, RIGHT);
        assertEquals(5, Midlet.difficulty); // bounded
        // Each step also sets tickDelay from speedLevels.
        press(LEFT, LEFT);
        assertEquals(3, Midlet.difficulty);
        assertEquals(Midlet.speedLevels[3], Midlet.tickDelay);
        // Rounds stay between 1 and Midlet.maxRounds.
        press(DOWN, LEFT, LEFT);
        assertEquals(1, Midlet.rounds); // bounded
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(Midlet.maxRounds, Midlet.rounds);
        // Left leaves maxRounds - 1, and down and fire take the back item to options at 4.
        press(LEFT, DOWN, FIRE);
        assertEquals(4, menu.selectedIndex);
        Midlet.soundEnabled = true;
        Midlet.difficulty = 0;
        Midlet.rounds = 1;
        Midlet.loadSettings(); // as the next start does
        assertFalse(Midlet.soundEnabled);
        assertEquals(3, Midlet.difficulty);
        assertEquals(Midlet.speedLevels[3], Midlet.tickDelay);
        assertEquals(Midlet.maxRounds - 1, Midlet.rounds);
    }

    @Test
    public void highScoresShowTheTableAndGoBack() throws Exception {
        Menu menu = mainMenu();
        // Three downs from new game reach high scores, whose page is item 7.
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(7, menu.selectedIndex);
        assertEquals(Menu.TYPE_SCORES, menu.itemTypes[menu.itemGroups[7]]);
        assertEquals(10L, midlet.recordScores[4]);
        // Fire on the table returns to its entry at 5.
        press(FIRE);
        assertEquals(5, menu.selectedIndex);
    }

    @Test
    public void helpShowsInfoText() throws Exception {
        mainMenu();
        // Four downs reach help, which is shown in an Alert.
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof Alert;
            }
        });
        assertTrue(((Alert) current()).getString().startsWith("Your dog digs"));
    }

    @Test
    public void websiteFallsBackToTheLinkTextWhenTheHostRefuses() throws Exception {
        Menu menu = mainMenu();
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // The proxy forwards every call to the real emulator except platformRequest, which it
        // fails as if the phone could not open the address.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            throw new ConnectionNotFoundException(args[0].toString());
                        }
                        return method.invoke(host, args);
                    }
                }));
        // Up three times from new game reaches the link at 8, and fire opens its page at 12.
        press(UP, UP, UP, FIRE);
        assertEquals(12, menu.selectedIndex);
        assertEquals(Menu.TYPE_LINK, menu.itemTypes[menu.itemGroups[12]]);
        // When the request fails, fire returns to the link entry.
        press(FIRE);
        assertEquals(8, menu.selectedIndex);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        mainMenu();
        // Up from new game wraps to exit.
        press(UP, FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                // The wait ends once the host no longer reports this Midlet as current.
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }

    @Test
    public void newGameTakesAMultiTapNameAndStarts() throws Exception {
        Menu menu = mainMenu();
        // Fire on new game opens name entry at 14.
        press(FIRE);
        assertEquals(14, menu.selectedIndex);
        // Multi-tap: 2 twice gives B, 3 gives D, and 7 starts a letter that -8 then removes.
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM7);
        press(-8);
        assertEquals("BD", midlet.enteredName);
        press(DOWN, FIRE); // back clears the name
        assertEquals("", midlet.enteredName);
        assertEquals(2, menu.selectedIndex);
        // Fire opens name entry again, and a second fire with no name starts no game.
        press(FIRE, FIRE);
        assertTrue(current() instanceof GameScreen); // no name, no game
        // One tap of 8 gives T.
        press(Canvas.KEY_NUM8, FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof LevelScreen && !midlet.busy;
            }
        });
        assertEquals("T", midlet.enteredName);
    }

    @Test
    public void loadListShowsSlotsAndOpensTheChosenLevel() throws Exception {
        Menu menu = mainMenu();
        // Down and fire open the load list, item 19, which is empty at first.
        press(DOWN, FIRE);
        assertEquals(19, menu.selectedIndex);
        assertEquals(0, midlet.saveCount);
        // The soft key goes back to the load entry at 3.
        press(-6);
        assertEquals(3, menu.selectedIndex);
        midlet.addSave("REX", 2);
        midlet.addSave("WOLF", 4);
        // With two slots saved, fire reopens the list and down picks the second, WOLF at level 4.
        press(FIRE, DOWN);
        assertEquals(2, midlet.saveCount);
        press(FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof LevelScreen && !midlet.busy;
            }
        });
        assertEquals(4, midlet.gameState.level);
        assertEquals("WOLF", midlet.enteredName);
    }

    @Test
    public void buyStaysHiddenWhilePaymentIsOff() throws Exception {
        Menu menu = mainMenu();
        assertFalse(midlet.paymentEnabled);
        // Item 1, buy, is hidden while payment is off.
        assertTrue(menu.isHidden(1));
        midlet.payment = midlet.new PaymentHandler();
        midlet.paymentEnabled = true;
        assertFalse(menu.isHidden(1)); // the stand-in answers unpaid: buying is required
        midlet.buildMenuTitle();
        assertTrue(midlet.menuTitle.startsWith("BUY THE FULL GAME: SEND SMS"));
    }

    @Test
    public void fontWrapsLongText() {
        // At 80 pixels the question wraps onto three lines, each ended by a carriage return.
        String wrapped = Midlet.fontRenderer.wrapText("ENABLE THE SOUND NOW?", 80);
        assertEquals(3, Midlet.fontRenderer.lineCount);
        assertEquals("ENABLE\rTHE SOUND\rNOW?\r", wrapped);
        Image image = Image.createImage(100, 40);
        Midlet.fontRenderer.drawWrappedText(image.getGraphics(), "ENABLE THE SOUND NOW?", 0, 0, 80, 0, false);
        // The third line starts two line heights, each fontHeight + 2, below the top.
        assertEquals(0xffffff, pixel(image, 1, 1 + 2 * (GameConstants.fontHeight + 2)));
    }
}
