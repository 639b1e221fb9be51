/*
 * Plays whole games through the harness: each test starts at level 1 with the name A and the tick
 * timer set so long that it never fires. The tests call tick themselves and wait only for digs.
 * They set tile states, sprites and counters directly on the screen, then check score, lives,
 * level, the selected menu items, the save slots and the records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// Play on the game screen, its menu and the game's end.
public class LevelScreenTest extends GameHarness {

    /**
     * Key codes the emulated phone sends for fire, down, right and the soft key.
     */
    private static final int FIRE = -5;
    private static final int DOWN = -2;
    private static final int RIGHT = -4;
    private static final int SOFT = -6;

    private LevelScreen screen;

    @Before
    public void newGame() throws Exception {
        startGame();
        Midlet.rounds = 3;
        Midlet.tickDelay = 1000000; // no timed ticks: the test steps the game itself
        mainMenu();
        // Fire opens name entry, one tap of 2 gives A, and fire starts the game.
        press(FIRE, Canvas.KEY_NUM2, FIRE); // name "A", start
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof LevelScreen && !midlet.busy;
            }
        });
        screen = midlet.levelScreen;
        // The tick timer already runs with the long delay, so this lower value only shortens the
        // dig, which lasts three ticks.
        midlet.gameState.tickDelay = 200; // a dig takes 600 ms
    }

    /**
     * Fire starts a dig, which sets busy at once; the wait ends when the delayed task has applied
     * the hole.
     */
    private void dig() throws Exception {
        press(FIRE);
        assertTrue(midlet.busy);
        waitFor(new Condition() {
            public boolean holds() {
                return !midlet.busy;
            }
        });
    }

    @Test
    public void playDigsBonesAndTrapsAndAdvancesLevels() throws Exception {
        Player player = midlet.gameState;
        assertEquals(3, player.lives);
        assertEquals(1, player.level);
        press(RIGHT, DOWN);
        // Right, then down from hole 0, gives column 1, row 1, index 5.
        assertEquals(5, screen.selectedIndex);
        assertEquals(Midlet.cellSize, screen.sprites[1].posX);
        screen.entries[5].state = 1; // a bone
        dig();
        assertTrue(player.score > 0);
        assertEquals(0, screen.entries[5].state);
        // The score label takes slot 0, the first free slot.
        assertEquals(1, screen.sprites[0].kind); // the rising score
        screen.entries[5].state = 2; // a trap
        dig();
        assertEquals(2, player.lives);
        long score = player.score;
        screen.bonesLeft = 1;
        // The test expects tile 13 to count as a bone too: bonesLeft drops to 0, so the next tick
        // opens level 2 with 2 + 2 bones.
        screen.entries[5].state = 13;
        dig();
        screen.tick();
        assertTrue(player.score > score);
        assertEquals(2, player.level);
        assertEquals(4, screen.bonesLeft);
    }

    @Test
    public void catsBiteAndSpritesCrossTheWholeYard() throws Exception {
        Player player = midlet.gameState;
        Sprite cat = new Sprite(Midlet.playWidth / 2, 0, 2, true, 1, 0, 0);
        // Moving right from the middle, the cat is still inside the yard.
        assertTrue(cat.advance()); // right of the side margin, still in the yard
        cat.posX = player.posX;
        cat.posY = player.posY;
        cat.direction = 0;
        // Placed on the dog while no dig runs, this cat overlaps the player's box in the next
        // tick.
        screen.sprites[3] = cat;
        // Moving right from the right edge, this cat leaves the yard in the same tick.
        screen.sprites[2] = new Sprite(Midlet.playWidth - 1, 30, 2, true, 1, 0, 0);
        screen.tick();
        assertEquals(2, player.lives);
        assertEquals(8, screen.sprites[3].kind); // the bite
        assertNull(screen.sprites[2]); // ran out on the right
    }

    @Test
    public void luckExpiresAfterTheGoldenBone() throws Exception {
        screen.entries[0].state = 17;
        dig();
        dig();
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof Alert;
            }
        });
        // The expected text is the last of the 162 loaded strings, shown after two digs on tile
        // 17.
        assertEquals(midlet.strings[161], ((Alert) current()).getString());
    }

    @Test
    public void gameMenuContinuesSavesAndReturnsToMainMenu() throws Exception {
        // The soft key opens the pause menu on its continue item.
        press(SOFT);
        assertEquals(2, menuOf(screen).selectedIndex);
        press(FIRE);
        assertNull(menuOf(screen));
        midlet.gameState.level = 3;
        // Down and fire open the save list, which is still empty.
        press(SOFT, DOWN, FIRE);
        assertEquals(0, midlet.saveCount);
        // Fire on the list stores the name A at level 3.
        press(FIRE);
        assertEquals(1, midlet.saveCount);
        assertEquals("A", midlet.saveNames[0]);
        assertEquals(3, midlet.saveLevels[0]);
        press(DOWN, FIRE); // back, through refreshSaveMenu
        assertEquals(3, menuOf(screen).selectedIndex);
        // The next item leaves the game: levelScreen is dropped and the main menu opens on its new
        // game item.
        press(DOWN, FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof GameScreen && !midlet.busy;
            }
        });
        assertNull(midlet.levelScreen);
        Menu menu = menuOf(midlet.gameScreen);
        assertEquals(2, menu.selectedIndex);
        press(DOWN, FIRE, FIRE); // load list, the saved slot
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof LevelScreen && !midlet.busy;
            }
        });
        assertEquals(3, midlet.gameState.level);
    }

    @Test
    public void gameOverEntersAHighScore() throws Exception {
        midlet.gameState.lives = 1;
        midlet.gameState.score = 300;
        // At the start the dog is on hole 0, so the dig hits the trap and takes the last life.
        screen.entries[0].state = 2;
        dig();
        screen.tick();
        assertFalse(midlet.gameState.alive);
        assertEquals(8, menuOf(screen).selectedIndex);
        // 5 types a letter and two presses of -8 delete back to an empty name; two taps of 4 then
        // give H.
        press(Canvas.KEY_NUM5);
        press(-8, -8);
        assertEquals("", midlet.enteredName);
        press(Canvas.KEY_NUM4, Canvas.KEY_NUM4, FIRE);
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof GameScreen && !midlet.busy;
            }
        });
        // 300 enters the table at place 1, and the entries below it move down.
        assertEquals("H", midlet.recordNames[1]);
        assertEquals(300L, midlet.recordScores[1]);
        assertEquals("HOUND", midlet.recordNames[3]);
        // After the name is submitted, the main menu shows the high score table, item 7.
        assertEquals(7, menuOf(midlet.gameScreen).selectedIndex);
    }

    @Test
    public void lastRoundEndsTheGame() throws Exception {
        Midlet.rounds = 1;
        // With no bones left in round 1 of 1, tick ends the game instead of starting level 2.
        screen.bonesLeft = 0;
        screen.tick();
        assertEquals(8, menuOf(screen).selectedIndex);
        midlet.enteredName = "";
        press(FIRE); // no name: nothing saved
        waitFor(new Condition() {
            public boolean holds() {
                return current() instanceof GameScreen && !midlet.busy;
            }
        });
        // The top of the table is unchanged.
        assertEquals("REX", midlet.recordNames[0]);
    }
}
