package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps a Graphics' clip so it can be put back after drawing clipped to a region.
 */
public final class ClipState {
    private final Graphics g;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public ClipState(Graphics g) {
        this.g = g;
        this.x = g.getClipX();
        this.y = g.getClipY();
        this.width = g.getClipWidth();
        this.height = g.getClipHeight();
    }

    public void clipTo(Region region) {
        g.setClip(region.x, region.y, region.width, region.height);
    }

    public void setClip(Region region) {
        clipTo(region);
    }

    public void restore() {
        g.setClip(x, y, width, height);
    }
}
