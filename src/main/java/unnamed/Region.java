package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle on the screen.
 */
public final class Region {
    public int x;
    public int y;
    public int width;
    public int height;
    private int borderWidth = 1;

    public Region() {
    }

    public Region(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Fills the rectangle in the current colour. */
    public void fill(Graphics g) {
        g.fillRect(x, y, width, height);
    }

    /** The left and top edges are inside, the right and bottom edges are not. */
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public int getRight() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** Draws the border inside the rectangle in the current colour. */
    public void drawBorder(Graphics g) {
        for (int i = 0; i < borderWidth; i++) {
            g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
    }
}
