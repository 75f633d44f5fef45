package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bar along a list that shows which part of the content is in view: its thumb spans the
 * range's share of the bar's length. A reversed bar runs across the screen.
 */
public final class ScrollBar {
    public static final int WIDTH = 6;
    public final Region region;
    private final Graphics graphics;
    private final Image background;
    private boolean reversed;
    private int start;
    private int end;
    private int total;

    public ScrollBar(Graphics g, Region region, Image background) {
        this.graphics = g;
        this.region = region;
        this.background = background;
    }

    public void setRange(int start, int end, int total) {
        this.start = start;
        this.end = end;
        this.total = total;
    }

    public void setPosition(int x, int y) {
        region.x = x;
        region.y = y;
    }

    public void setReversed() {
        reversed = true;
    }

    /** Draws the bar with the Graphics it was made with. */
    public void draw() {
        paint(graphics);
    }

    public void paint(Graphics g) {
        int length = region.height;
        int thumbStart = total == 0 ? 0 : start * length / total;
        int thumbLength = total == 0 ? length : Math.max(WIDTH, (end - start) * length / total);
        g.setColor(0x404040);
        if (reversed) {
            // The bar lies along the top edge, length pixels wide.
            g.fillRect(region.x, region.y, length, WIDTH);
            g.setColor(0xD98543);
            g.fillRect(region.x + thumbStart, region.y, thumbLength, WIDTH);
        } else {
            g.fillRect(region.x, region.y, WIDTH, length);
            g.setColor(0xD98543);
            g.fillRect(region.x, region.y + thumbStart, WIDTH, thumbLength);
        }
    }
}
