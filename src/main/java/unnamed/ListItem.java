package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A row of an ItemScroller. It lies within bounds, is getHeight() long along the list, and paints
 * itself at the position the list gives it. A reversed (rotated) row runs sideways: the list
 * then goes from right to left.
 */
public abstract class ListItem {
    public Region bounds = new Region();
    protected boolean rotated;
    // Set on the list's first row
    protected boolean first;

    public void setBounds(int x, int width) {
        bounds.x = x;
        bounds.width = width;
    }

    /**
     * A row takes no taps unless it says otherwise.
     */
    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public int getPreferredHeight() {
        return bounds.height;
    }

    /**
     * The row's length along the list.
     */
    public final int getHeight() {
        return getPreferredHeight();
    }

    public void markFirst() {
        first = true;
    }

    public void setReversed() {
        rotated = true;
    }

    /**
     * Paints the row with its top at y; a rotated row is given its right edge instead.
     */
    public abstract void paint(Graphics g, int y, int x);

    /**
     * Draws image turned a quarter clockwise, the way ImageView draws a rotated image, leaving out
     * its white pixels so the list's background shows through.
     */
    protected static void drawSideways(Graphics g, Image image, int x, int y, int anchor) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) rgb[i] = 0;
        }
        g.drawRegion(Image.createRGBImage(rgb, w, h, true), 0, 0, w, h, Sprite.TRANS_ROT90, x, y, anchor);
    }
}
