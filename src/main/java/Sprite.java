/**
 * A short-lived effect sprite, centred horizontally on the given x and optionally vertically.
 * advance is called once per frame: it moves the sprite by kind, steps its animation, and returns
 * false when it should be removed. Kind 9 takes its size from kind 0.
 */
public final class Sprite {

    // Position, type, animation and movement data for a sprite instance
    public int posX;
    public int posY;
    public byte animStep;
    public byte kind;
    public byte direction;
    public int points;
    public int timer;
    public byte frameIndex;

    public Sprite(int x, int y, int type, boolean centered,
                  int directionVal, int pointsVal, int timerVal) {
        kind = (byte) type;
        posX = x - getSpriteWidth() / 2;
        posY = centered ? y - getSpriteHeight() / 2 : y;
        animStep = 0;
        direction = (byte) directionVal;
        frameIndex = 0;
        points = pointsVal;
        timer = timerVal;
    }

    /**
     * Every sprite ends at frame 22; kinds 0 and 8 end after four animation steps, kind 1 at frame
     * 11, kind 9 at frame 12 and kind 6 at frame 16. Kind 1 rises one pixel per frame and takes
     * animStep from Midlet.pathY, kind 6 from Midlet.pathX.
     */
    public final boolean advance() {
        frameIndex++;

        if (frameIndex == 22) {
            return false;
        }

        // Movement for scrolling sprites
        if (kind >= 2 && kind <= 5 || kind == 9 || kind == 7) {
            // Direction 0 moves left; for example kind 3 moves 6 pixels per frame.
            if (direction == 0) {
                posX -= GameConstants.stepSizes[kind];
            } else {
                posX += GameConstants.stepSizes[kind];
            }
        } else if (kind == 1) {
            posY--;
        }

        // Determine whether this sprite should be removed
        if (posX <= -getSpriteWidth() || posX >= Midlet.playWidth) {
            // Removed once fully past the left edge or at playWidth and beyond.
            return false;
        }

        // Advance the sprite animation
        if (kind == 0 || kind == 8) {
            animStep++;
            if (animStep > 3) {
                return false;
            }
        } else if (kind == 2 || kind == 9) {
            animStep++;
            if (animStep > 3) {
                animStep = 0;
            }
            if (kind == 9 && frameIndex == 12) {
                return false;
            }
        } else if (kind == 3 || kind == 7) {
            animStep++;
            if (animStep > 7) {
                animStep = 0;
            }
        } else if (kind == 1) {
            if (frameIndex == 11) {
                return false;
            }
            animStep = Midlet.pathY[frameIndex];
        } else if (kind == 6) {
            if (frameIndex == 16) {
                return false;
            }
            animStep = Midlet.pathX[frameIndex];
        }

        return true;
    }

    public final int getSpriteHeight() {
        return kind == 9 ? Midlet.spriteHeights[0] :
               Midlet.spriteHeights[kind];
    }

    public final int getSpriteWidth() {
        return kind == 9 ? Midlet.spriteWidths[0] :
               Midlet.spriteWidths[kind];
    }
}
