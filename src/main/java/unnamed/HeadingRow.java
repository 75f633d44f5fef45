package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;

/**
 * A heading row of an ItemScroller: its text centred in a row two lines high, under a rule unless
 * it is the list's first row. Rotated, it runs sideways like a rotated ImageView.
 */
public final class HeadingRow extends ListItem {
    private static final int TEXT_COLOR = 0x6A2E0A;
    public final String text;
    private final TextFont font;
    private final short[] label;

    public HeadingRow(TextFont font, String text) {
        this.font = font;
        this.text = text;
        this.label = font.prepare(text);
    }

    public int getPreferredHeight() {
        return font.getHeight() * 2;
    }

    public void paint(Graphics g, int y, int x) {
        if (rotated) {
            // Drawn upright into an image as long as the text, then turned with its right edge at y.
            Image image = Image.createImage(font.getWidth(label) + 2, getPreferredHeight());
            paintLabel(image.getGraphics(), 0, image.getWidth() / 2);
            drawSideways(g, image, y, Screen.getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
        } else {
            if (!first) {
                g.setColor(TEXT_COLOR);
                g.drawLine(bounds.x, y, bounds.getRight() - 1, y);
            }
            paintLabel(g, y, bounds.x + bounds.width / 2);
        }
    }

    private void paintLabel(Graphics g, int y, int centre) {
        font.setTextColor(TEXT_COLOR);
        font.drawText(g, y, centre, label);
    }
}
