/*
 * Runs one game on a yard of 4 by 4 holes: start creates the Player and a Timer that calls tick
 * every player.tickDelay, keyPressed moves the dog, digs or opens the in-game menu, and paint
 * draws the yard, the sprites and two status lines. tick and keyPressed are synchronized on the
 * screen because the timer thread and the key thread both change entries, sprites, bonesLeft and
 * the player. Slot 1 of sprites holds the dog, and addSprite and tick skip it. layoutLevel needs
 * the player from start, and inside it setState must run before moveTo because setState replaces
 * the dog's sprite.
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

// The game screen: the dog digs the yard's holes for bones, away from traps and cats.
public final class LevelScreen extends BaseCanvas {

    // A hole of the yard: its tile state (0 = dug out) and place on the board
    public static final class Entry {
        public byte state;
        /**
         * For entries[i], column is i % COLUMNS and row is i / COLUMNS, so index 5 is column 1,
         * row 1.
         */
        public int column;
        public int row;
    }

    private static final int COLUMNS = 4;
    private static final int ROWS = 4;
    private static final byte DOG_KIND = 6;
    private static final int MENU_PAUSE = 2;   // first item of the in-game menu
    private static final int MENU_SAVE = 3;    // the save slots entry
    private static final int MENU_SUBMIT = 8;  // game over: name entry and submit

    private boolean initialized;
    public Midlet midlet;
    public Player player;
    public Entry[] entries;
    /**
     * Slot 1 is the dog's, so at most seven other sprites (score labels, cats, bite markers) are
     * on the yard at once.
     */
    public Sprite[] sprites = new Sprite[8];
    /**
     * Index of the dog's hole in entries, row * COLUMNS + column; layoutLevel keeps it, so the dog
     * stays on the same hole across levels.
     */
    public int selectedIndex;
    public int bonesLeft;
    /**
     * Ticks since the last spawn, compared with the level's entry in Midlet.spawnDelays.
     */
    private int spawnTicks;
    /**
     * Copied from Midlet.soundEnabled at start and cleared at game over or by stopSound; playSound
     * checks only this copy.
     */
    private boolean soundOn;
    private Timer timer;
    private Image fieldImage;
    private Menu menu;
    private final Random random = new Random();

    public LevelScreen(Midlet midlet) {
        this.midlet = midlet;
        // If the image cannot be loaded, fieldImage stays null and paint draws the yard without a
        // background.
        try {
            fieldImage = Image.createImage("/images/field.png");
        } catch (Exception e) {
        }
    }

    private void createMenu(int item) {
        menu = new Menu() {
            {
                load(LevelScreen.this.midlet, 0, "levelmenu.txt",
                     "levelmenu.str", true);
                focusColor       = 0xe7ffa6;
                focusBorderColor = 0x000000;
                borderColor      = 0x000000;
                borderInnerColor = 0x394a39;
                fillColor        = 0x1e1e1e;
            }

            public final void onAction() {
                // Inside the anonymous Menu, selectedIndex is the menu's own field, not the
                // screen's, so this tests the chosen menu item.
                if (selectedIndex == MENU_PAUSE) {
                    // Clearing menu resumes play, because tick and keyPressed stop routing to it.
                    menu = null; // continue
                } else {
                    // Every other item that reaches onAction stores a save slot under the entered
                    // name at the current level.
                    midlet.addSave(midlet.enteredName, player.level);
                }
            }

            public final void paintBody(Graphics g) {
            }

            public final void onUnknownItem() {
            }
        };
        // item is the entry the menu opens on: MENU_PAUSE for the pause menu, MENU_SUBMIT for game
        // over.
        menu.selectItem(item);
    }

    // A new game: the player, its first level and the tick timer
    public final void start() {
        player = new Player();
        // The Midlet holds this same Player as gameState.
        midlet.gameState = player;
        player.lives = 3;
        player.alive = true;
        player.level = Midlet.defaultLevel;
        soundOn = Midlet.soundEnabled;
        // The yard is laid out before the timer exists, so no tick sees a half-built level.
        layoutLevel();
        timer = new Timer();
        // The first tick comes one player.tickDelay after this call, then one every tickDelay, on
        // the timer's own thread.
        timer.schedule(new TimerTask() {
            public final void run() {
                tick();
            }
        }, player.tickDelay, player.tickDelay);
        // Manager.playTone takes a MIDI note number; 72 is an octave above middle C, played for
        // 100 ms at volume 50.
        playSound(72);
    }

    // Continue at a saved slot's level
    public final void setLevelIndex(int slot) {
        // The saved level is narrowed to a byte; the player from start is kept, so score and lives
        // carry over and only level and name change.
        player.level = (byte) midlet.saveLevels[slot];
        midlet.enteredName = midlet.saveNames[slot];
        layoutLevel();
    }

    // Lay out the yard for player.level
    private void layoutLevel() {
        // The cell is the smaller of a quarter of the width and a quarter of the height left after
        // two text lines and 4 pixels: width 240, height 300, fontHeight 10 gives min(60, 276 / 4
        // = 69) = 60.
        Midlet.cellSize = Math.min(Midlet.playWidth / COLUMNS,
                (Midlet.playHeight - 2 * GameConstants.fontHeight - 4) / ROWS);
        // Each of the nine sprite kinds gets the same size, two thirds of a cell: a 60-pixel cell
        // gives 40 by 40.
        Midlet.spriteHeights = new int[9];
        Midlet.spriteWidths = new int[9];
        for (int kind = 0; kind < 9; kind++) {
            Midlet.spriteHeights[kind] = Midlet.cellSize * 2 / 3;
            Midlet.spriteWidths[kind] = Midlet.cellSize * 2 / 3;
        }
        // A new array per level drops all tiles; spawn fills holes again as play goes on.
        entries = new Entry[COLUMNS * ROWS];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
            entries[i].column = i % COLUMNS;
            entries[i].row = i / COLUMNS;
        }
        // Clearing every slot drops cats and labels; setState then puts a new dog in slot 1.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = null;
        }
        // Level 1 needs 3 bones, level 2 needs 4.
        bonesLeft = 2 + player.level;
        spawnTicks = 0;
        // With newLevel true, setState only empties the dog's hole and resets the dog; score and
        // lives do not change.
        setState(this, (byte) 0, true);
        // moveTo must follow setState, which replaced sprites[1] with a sprite at 0,0.
        moveTo(selectedIndex);
    }

    private void moveTo(int index) {
        selectedIndex = index;
        Entry entry = entries[index];
        // The dog's sprite sits at the cell's top-left corner in yard coordinates; paint adds the
        // margins.
        sprites[1].posX = entry.column * Midlet.cellSize;
        sprites[1].posY = entry.row * Midlet.cellSize;
        // The player's hit box is centred in the cell: with a 60-pixel cell and a 20-pixel hit
        // width, column 1 gives posX 60 + 20 = 80.
        player.posX = sprites[1].posX + (Midlet.cellSize - player.getHitWidth()) / 2;
        player.posY = sprites[1].posY + (Midlet.cellSize - player.getHitHeight()) / 2;
    }

    // Apply a dug hole's tile state to the player and reset the dog's sprite
    public static void setState(LevelScreen owner, byte state, boolean newLevel) {
        Player player = owner.player;
        Entry entry = owner.entries[owner.selectedIndex];
        // x and y are the centre of the dog's cell, where the score label or marker starts.
        int x = entry.column * Midlet.cellSize + Midlet.cellSize / 2;
        int y = entry.row * Midlet.cellSize + Midlet.cellSize / 2;
        // Only a real dig into a filled hole scores or costs: tile kind 1 adds points and takes
        // one bone off bonesLeft, kind 2 takes a life, other kinds do neither.
        if (!newLevel && state != 0) {
            if (Midlet.tileKinds[state] == 1) {
                // Points grow with the level: level 2 gives 20 + scores[2].
                int points = 10 * player.level + GameConstants.scores[player.level % 8];
                player.score += points;
                owner.bonesLeft--;
                owner.addSprite(new Sprite(x, y, 1, true, 0, points, 0));
                owner.playSound(84);
            } else if (Midlet.tileKinds[state] == 2) {
                player.lives--;
                owner.addSprite(new Sprite(x, y, 0, true, 0, 0, 0));
            }
        }
        // The hole is emptied whatever it held, so the same tile cannot be dug twice; player.state
        // keeps what was found.
        entry.state = 0;
        player.state = state;
        player.typeIndex = 0;
        // The dog gets a new sprite, so its old direction is lost; layoutLevel follows this with
        // moveTo to place it.
        owner.sprites[1] = new Sprite(0, 0, DOG_KIND, false, 0, 0, 0);
    }

    public static void updateView(LevelScreen owner) {
        owner.repaint();
    }

    public static void showMessage(LevelScreen owner, String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        // The alert closes after two seconds, and the display then returns to this screen.
        alert.setTimeout(2000);
        owner.midlet.display.setCurrent(alert, owner);
    }

    private void addSprite(Sprite sprite) {
        // Takes the first free slot from 0 up, skipping slot 1; when all seven other slots are
        // taken, the sprite is not added.
        for (int i = 0; i < sprites.length; i++) {
            if (i != 1 && sprites[i] == null) {
                sprites[i] = sprite;
                return;
            }
        }
    }

    private void playSound(int note) {
        if (soundOn) {
            try {
                // A tone that fails to play is ignored, and play goes on without sound.
                Manager.playTone(note, 100, 50);
            } catch (Exception e) {
            }
        }
    }

    // One step of play: the player, the sprites, the cats' bites, new holes and cats
    public final synchronized void tick() {
        // An open menu pauses play, and after clearState the player is null, so a late timer call
        // does nothing.
        if (menu != null || player == null) {
            return;
        }
        player.updateState();
        for (int i = 0; i < sprites.length; i++) {
            if (i == 1 || sprites[i] == null) {
                continue;
            }
            Sprite sprite = sprites[i];
            // When advance returns false the slot is freed, as for a cat that runs off the edge of
            // the yard.
            if (!sprite.advance()) {
                sprites[i] = null;
            } else if (sprite.kind >= 2 && sprite.kind <= 5 && !player.isDigging()
                    && sprite.posX < player.posX + player.getHitWidth()
                    && player.posX < sprite.posX + sprite.getSpriteWidth()
                    && sprite.posY < player.posY + player.getHitHeight()
                    && player.posY < sprite.posY + sprite.getSpriteHeight()) {
                // Only cats, kinds 2 to 5, bite, and only while the dog is not digging; the test
                // is an overlap of the two boxes on both axes. The cat is replaced by a kind 8
                // marker in the same slot, so each cat bites once.
                player.lives--;
                sprites[i] = new Sprite(sprite.posX, sprite.posY, 8, false, 0, 0, 0);
            }
        }
        // Level 1 uses spawnDelays[0], and the index wraps: with four delays, level 5 uses the
        // first one again.
        if (++spawnTicks >= Midlet.spawnDelays[(player.level - 1) % Midlet.spawnDelays.length]) {
            spawnTicks = 0;
            spawn();
        }
        // && binds tighter than ||, so the game ends when no lives are left, or when the bones of
        // the last round are all found.
        if (player.lives <= 0 || bonesLeft <= 0 && player.level >= Midlet.rounds) {
            player.alive = false;
            soundOn = false;
            // The name entry menu opens, and while it is open tick returns at once.
            createMenu(MENU_SUBMIT);
        } else if (bonesLeft <= 0) {
            // Otherwise the next level starts at once, with an empty yard and 2 + level bones.
            player.level++;
            layoutLevel();
        }
        repaint();
    }

    // A random hole gets a tile; a cat runs along a random row
    private void spawn() {
        // If the draw is the dog's hole or a hole that is already filled, no tile is added this
        // time.
        int index = random.nextInt(entries.length);
        if (index != selectedIndex && entries[index].state == 0) {
            // States run from 1 to tileKinds.length - 1, so 0 stays the empty value.
            entries[index].state = (byte) (1 + random.nextInt(Midlet.tileKinds.length - 1));
        }
        // Level 1 sends a cat one time in four, level 4 and above every time.
        if (random.nextInt(4) < player.level) {
            int direction = random.nextInt(2);
            // The cat runs along the centre line of a random row, starting at the right edge when
            // direction is 0 and at the left edge otherwise.
            int y = random.nextInt(ROWS) * Midlet.cellSize + Midlet.cellSize / 2;
            addSprite(new Sprite(direction == 0 ? Midlet.playWidth - 1 : 0, y,
                    2 + random.nextInt(4), true, direction, 0, 0));
        }
    }

    // Dig the dog's hole: busy until StateResetTask applies what was found
    private void dig() {
        // While busy is set, keyPressed ignores every key until the task has applied the hole.
        midlet.busy = true;
        player.typeIndex = 2;
        // The dig lasts three ticks, 600 ms at a 200 ms tickDelay.
        timer.schedule(new StateResetTask(this), 3 * player.tickDelay);
    }

    public final synchronized void keyPressed(int keyCode) {
        // Keys are dropped during a dig and before start has created the player.
        if (midlet.busy || player == null) {
            return;
        }
        int action = InputMapper.mapKey(keyCode, this);
        if (menu != null) {
            // While a menu is open, it takes every key.
            menu.handleKey(action, keyCode);
        } else if (action == InputMapper.ACCEPT || action == InputMapper.CLEAR) {
            createMenu(MENU_PAUSE);
        } else if (action == InputMapper.FIRE) {
            dig();
        } else {
            // Moves stop at the edges: a key toward the border leaves column and row as they are,
            // and moveTo places the dog on the same hole again.
            int column = entries[selectedIndex].column;
            int row = entries[selectedIndex].row;
            if (action == InputMapper.LEFT && column > 0) {
                column--;
                // Only sideways moves set direction, 0 for left and 1 for right; up and down keep
                // it.
                sprites[1].direction = 0;
            } else if (action == InputMapper.RIGHT && column < COLUMNS - 1) {
                column++;
                sprites[1].direction = 1;
            } else if (action == InputMapper.UP && row > 0) {
                row--;
            } else if (action == InputMapper.DOWN && row < ROWS - 1) {
                row++;
            }
            moveTo(row * COLUMNS + column);
        }
        repaint();
    }

    // The save list's back entry: return to the in-game menu
    public final void refreshList() {
        if (menu != null) {
            // Back on the in-game menu's save entry rather than on its first item.
            menu.selectItem(MENU_SAVE);
        }
        repaint();
    }

    public final void stopSound() {
        soundOn = false;
    }

    public final void clearState() {
        if (timer != null) {
            // Cancelling stops further ticks, and the null player makes tick, keyPressed and paint
            // return early if a call still runs.
            timer.cancel();
        }
        timer = null;
        player = null;
        midlet.gameState = null;
    }

    public final void release() {
        fieldImage = null;
    }

    public final void paint(Graphics g) {
        // Layout runs on the first paint and again whenever needsResize is set; layout clears the
        // flag.
        if (!initialized || GameConstants.needsResize) {
            layout(true);
            initialized = true;
        }
        g.setColor(0x203020);
        g.fillRect(0, 0, getWidth(), getHeight());
        // A local copy, because clearState on another thread can set the field to null while paint
        // runs.
        Player player = this.player;
        if (player == null || entries == null) {
            return;
        }
        int ox = Midlet.sideMargin;
        int oy = Midlet.topMargin;
        int cell = Midlet.cellSize;
        if (fieldImage != null) {
            g.drawImage(fieldImage, ox, oy, 0);
        }
        for (int i = 0; i < entries.length; i++) {
            int x = ox + entries[i].column * cell;
            int y = oy + entries[i].row * cell;
            g.setColor(0x5a4020);
            // Each hole's outline is inset by 2 pixels and is cell - 5 wide.
            g.drawRect(x + 2, y + 2, cell - 5, cell - 5);
            if (entries[i].state != 0) {
                byte kind = Midlet.tileKinds[entries[i].state];
                // Kind 1 tiles are pale, kind 2 red, and other kinds brown; a tile fills the
                // middle half of its cell.
                g.setColor(kind == 1 ? 0xf0f0e0 : kind == 2 ? 0xc02020 : 0x806040);
                g.fillRect(x + cell / 4, y + cell / 4, cell / 2, cell / 2);
            }
        }
        for (int i = 0; i < sprites.length; i++) {
            Sprite sprite = sprites[i];
            if (sprite == null) {
                continue;
            }
            // Kind 1 sprites are score labels, drawn as their points instead of a box.
            if (sprite.kind == 1) {
                Midlet.fontRenderer.drawText(g, String.valueOf(sprite.points),
                        ox + sprite.posX, oy + sprite.posY, 0, false);
                continue;
            }
            // The dog in slot 1 is drawn 4 pixels in, lighter while digging; cats are grey and
            // other sprites yellow.
            g.setColor(i == 1 ? (player.isDigging() ? 0xe0a040 : 0xc08030)
                    : sprite.kind >= 2 && sprite.kind <= 5 ? 0x707070 : 0xffff00);
            g.fillRect(ox + sprite.posX + (i == 1 ? 4 : 0), oy + sprite.posY + (i == 1 ? 4 : 0),
                    sprite.getSpriteWidth(), sprite.getSpriteHeight());
        }
        // The status lines start 4 pixels below the last row of holes: score first, then lives and
        // level fontHeight + 2 lower.
        int textY = oy + ROWS * cell + 4;
        Midlet.fontRenderer.drawText(g, midlet.strings[0] + " " + player.score,
                ox, textY, 0, false);
        Midlet.fontRenderer.drawText(g, midlet.strings[1] + " " + player.lives
                + " " + midlet.strings[2] + " " + player.level,
                ox, textY + GameConstants.fontHeight + 2, 0, false);
        if (menu != null) {
            menu.paint(g, true);
            if (menu.itemTypes[menu.itemGroups[menu.selectedIndex]] == Menu.TYPE_ITEM) {
                // the save list hides its entries: name the chosen one below it
                menu.paintItem(g, menu.x, menu.y + menu.height + 8, menu.selectedIndex);
            }
        }
    }
}
