package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one of the phone's fonts. A text is prepared once into its character codes and
 * then drawn centred on an x, with a padding of half a line above it.
 */
public class TextFont {
    /** The least height of a row drawn in this font. */
    public int minHeight;
    protected int color;
    private final int size;
    private Font font;

    public TextFont(int size) {
        this.size = size;
        setStyle(Font.STYLE_PLAIN);
    }

    public void setStyle(int style) {
        font = Font.getFont(Font.FACE_SYSTEM, style, size);
        minHeight = getHeight() * 2;
    }

    public void setTextColor(int rgb) {
        color = rgb;
    }

    public short[] prepare(String text) {
        short[] prepared = new short[text.length()];
        for (int i = 0; i < prepared.length; i++) {
            prepared[i] = (short) text.charAt(i);
        }
        return prepared;
    }

    public int getWidth(short[] text) {
        return font.charsWidth(toChars(text), 0, text.length);
    }

    public int getHeight() {
        return font.getHeight();
    }

    /** Draws the text centred on x, its top half a line below y. */
    public void drawText(Graphics g, int y, int x, short[] text) {
        g.setColor(color);
        g.setFont(font);
        g.drawChars(toChars(text), 0, text.length, x, y + getHeight() / 2,
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws a ring of dots, one at each frame's angle in degrees, around x a radius below y; the
     * dot of the current tenth of a second is drawn larger.
     */
    public void drawSpinner(Graphics g, int y, int x, short[] frames) {
        int radius = getHeight();
        int current = (int) (System.currentTimeMillis() / 100 % frames.length);
        g.setColor(color);
        for (int i = 0; i < frames.length; i++) {
            double angle = Math.toRadians(frames[i]);
            int dx = x + (int) (Math.cos(angle) * radius);
            int dy = y + radius + (int) (Math.sin(angle) * radius);
            int dot = i == current ? 3 : 1;
            g.fillArc(dx - dot, dy - dot, dot * 2 + 1, dot * 2 + 1, 0, 360);
        }
    }

    private static char[] toChars(short[] text) {
        char[] chars = new char[text.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) text[i];
        }
        return chars;
    }
}
