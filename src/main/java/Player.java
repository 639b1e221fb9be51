/**
 * Mutable per-player state held in public fields; hit size and frame count are looked up by
 * typeIndex in the Midlet and GameConstants tables, and updateState steps the tick counter.
 */
public final class Player {

    public byte state;
    public byte level;

    // Player state
    public byte lives;
    public byte mode;
    public byte frame;

    public byte phase;

    public byte typeIndex; // Index into the per-type tables
    public int posX;
    public int posY;

    public boolean alive;
    public long score;
    public int tickDelay = Midlet.tickDelay;
    public int offsetX;
    public int offsetY;
    public byte ticks;

    public Player() {
        phase = 0;
        mode = 0;
    }

    public final int getHitWidth() {
        return Midlet.hitWidths[typeIndex];
    }

    public final int getHitHeight() {
        return Midlet.hitHeights[typeIndex];
    }

    public final int getFrameCount() {
        return GameConstants.frameTicks[typeIndex];
    }
    public final boolean isDigging() {
        if (typeIndex == 2) return true;
        else return false;
    }
    /**
     * Type 2 ticks cycle 0 to 3 (4 wraps to 0); other types cycle 1 to 4 (5 wraps to 1).
     */
    public final void updateState() {
        ticks += 1;
        if ((isDigging())&&(ticks>3)) {
            ticks = 0;
        }else if ((!isDigging())&&(ticks>4)) {
            ticks = 1;
        }
    }
}
