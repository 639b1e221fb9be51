import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {

    private boolean initialized;
    public Midlet midlet;
    /**
     * -1 means no action is waiting to be selected when the menu is created.
     */
    private byte pendingAction = -1;
    private Image introImage;
    private Image copyrightImage;
    private Image backImage;
    private Menu menu;

    public GameScreen(Midlet midlet) {
        this.midlet = midlet;

        try {
            introImage = Image.createImage("/images/intro.png");
        } catch (Exception e) {
        }
        try {
            copyrightImage = Image.createImage("/images/copy.png");
        } catch (Exception e) {
        }
        try {
            backImage = Image.createImage("/images/back.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the three images so they can be reclaimed; paint skips any image that is null.
     */
    public final void release() {
        try {
            introImage = null;
            copyrightImage = null;
            backImage = null;
        } catch (Exception e) {
        }
    }

    /**
     * The anonymous subclass's initializer loads the menu items, then sets its colours. The menu
     * sits above the bottom buttons: with screenHeight 320, menu height 100 and buttonHeight 12, y
     * is 320 - 100 - 12 - 10 = 198.
     */
    private void createMenu() {
        menu = new Menu() {
            {
                load(GameScreen.this.midlet, 0, "mainmenu.txt",
                     "mainmenu.str", false);
                focusColor       = 0xe7ffa6;
                focusBorderColor = 0x000000;
                borderColor      = 0x000000;
                borderInnerColor = 0x394a39;
                fillColor        = 0x1e1e1e;
            }

            public final void onAction() {
                /* no action handling (main menu) */
            }

            public final void paintBody(Graphics g) {
                // No custom body painting required
            }

            public final void onUnknownItem() {
            }
        };

        menu.selectItem(1);
        menu.y = midlet.screenHeight - menu.height -
                 Midlet.buttonHeight - 10;
    }

    public final void keyPressed(int keyCode) {
        if (midlet.busy) return;

        // The first press only builds the menu and picks the start item, 20 or 21 by sound setting
        // unless a pending action overrides it; the key itself is not passed on.
        if (menu == null) {
            createMenu();
            if (pendingAction == -1) {
                if (Midlet.soundEnabled) {
                    menu.selectItem(20);
                } else {
                    menu.selectItem(21);
                }
            } else {
                menu.selectItem(pendingAction);
                pendingAction = -1;
            }
            requestRepaint();
            return;
        }

        // Keys reach the menu only while an item above 0 is selected; otherwise the selection is
        // reset to item 1.
        if (menu.selectedIndex > 0) {
            int action = InputMapper.mapKey(keyCode, this);
            menu.handleKey(action, keyCode);
        } else {
            menu.selectItem(1);
        }

        requestRepaint();
    }

    public final void requestRepaint() {
        repaint();
    }

    public final void paint(Graphics g) {
        // Layout runs on the first paint and whenever a resize is flagged; the screen size is
        // reported only once.
        if (!initialized || GameConstants.needsResize) {
            layout(true);
            if (!initialized) {
                midlet.setScreenSize(getWidth(), getHeight());
            }
            initialized = true;
        }

        if (midlet.busy) {
            drawLoading(g);
            return;
        }

        if (GameConstants.clearBackground) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
        }

        if (introImage != null) {
            g.drawImage(introImage, 0, 0, 0);
        }

        if (copyrightImage != null) {
            // Placed as if 240 pixels wide, centred horizontally and 14 pixels above the bottom
            // edge.
            g.drawImage(copyrightImage,
                        (midlet.screenWidth - 240) / 2,
                        midlet.screenHeight - 14,
                        0);
        }

        if (menu != null && backImage != null &&
            menu.selectedIndex > 0) {
            menu.paint(g, true);

            // backImage holds two hints stacked vertically: the top half goes bottom-left for
            // TYPE_SELECT items, the bottom half bottom-right for items 14 and 15.
            if (menu.itemTypes[menu.selectedIndex] == Menu.TYPE_SELECT) {
                g.drawRegion(backImage, 0, 0,
                             backImage.getWidth(),
                             backImage.getHeight() / 2, 0, 2,
                             midlet.screenHeight - 2 -
                             backImage.getHeight() / 2,
                             0);
            } else if (menu.selectedIndex == 14 ||
                       menu.selectedIndex == 15) {
                g.drawRegion(backImage, 0,
                             backImage.getHeight() / 2,
                             backImage.getWidth(),
                             backImage.getHeight() / 2, 0,
                             midlet.screenWidth - 2 -
                             backImage.getWidth(),
                             midlet.screenHeight - 2 -
                             backImage.getHeight() / 2,
                             0);
            }
        }
    }

    /**
     * With a menu already present this only changes the selection and does not repaint; otherwise
     * it builds the menu, turning action 50 into item 9.
     */
    public final void onAction(byte actionId) {
        if (menu != null) {
            menu.selectItem(actionId);
            return;
        }

        if (actionId == 50) {
            createMenu();
            menu.selectItem(9);
        } else {
            createMenu();
            menu.selectItem(actionId);
        }

        requestRepaint();
    }

    public static byte getScoresAction() {
        return 7;
    }

    private void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        try {
            // Graphics.HCENTER is 1, which drawText treats as centred, so the text is centred on
            // half the canvas width.
            Midlet.fontRenderer.drawText(
                g, "LOADING...", getWidth() / 2,
                (getHeight() - GameConstants.fontHeight) / 2,
                Graphics.HCENTER, false);
        } catch (Exception e) {
        }
    }
}
