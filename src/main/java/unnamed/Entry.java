package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A row of a list: an optional icon and a line of text that can slide sideways when it is wider
 * than the row.
 */
public class Entry {
    public String text;
    public Image icon;
    private TextFont style;
    private short[] prepared;
    private boolean highlighted;
    private boolean detailed;

    public Entry(String text) {
        this.text = text;
    }

    public void setStyle(TextFont style) {
        this.style = style;
        this.prepared = text == null ? new short[0] : style.prepare(text);
    }

    /** A highlighted row is drawn on a lighter band. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** A detailed row has a line under it. */
    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    private int textX() {
        return 4 + (icon == null ? 0 : icon.getWidth() + 4);
    }

    /** How far the row's content reaches from its left edge: the icon and the text. */
    public int getContentWidth() {
        return textX() + style.getWidth(prepared);
    }

    /**
     * Draws the row from x to right at y, height high, clipped to clipTop..clipBottom; the text
     * is moved scrollX pixels to the left.
     */
    public void draw(Graphics g, int color, int right, int x, int y, int scrollX, int clipTop,
            int clipBottom, int height) {
        ClipState clip = new ClipState(g);
        int top = Math.max(y, clipTop);
        int bottom = Math.min(y + height, clipBottom);
        if (bottom <= top) {
            return;
        }
        g.clipRect(x, top, right - x, bottom - top);
        if (highlighted) {
            g.setColor(0x505050);
            g.fillRect(x, y, right - x, height);
        }
        if (detailed) {
            g.setColor(ScrollableList.separatorColor);
            g.drawLine(x, y + height - 1, right, y + height - 1);
        }
        if (icon != null) {
            g.drawImage(icon, x + 4, y + height / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        int textLeft = x + textX();
        g.clipRect(textLeft, top, right - textLeft, bottom - top);
        style.setTextColor(color);
        style.drawText(g, y + height / 2 - style.getHeight(),
                textLeft - scrollX + style.getWidth(prepared) / 2, prepared);
        clip.restore();
    }
}
