package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A part of the screen: it lies within bounds, draws with the Graphics it was given, and sees the
 * keys and pointer presses first, before its subclass.
 */
public abstract class BaseScreen {
    protected final Region bounds;
    private final Graphics graphics;

    public BaseScreen(Graphics g, Region bounds) {
        this.graphics = g;
        this.bounds = bounds;
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    /**
     * Takes no key, so every key goes on to the subclass.
     */
    public boolean handleKey(int keyCode, boolean pressed) {
        return false;
    }

    /**
     * Returns true when the press falls within bounds.
     */
    public boolean pointerPressed(int x, int y) {
        return bounds.contains(x, y);
    }

    /**
     * Whether the first row added is marked as the first one.
     */
    public boolean marksFirstItem() {
        return true;
    }
}
