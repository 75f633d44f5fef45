package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * {@link TextFont} drawn from a spritesheet: the cell of the alphabet's
 * character i spans glyphX[i] to glyphX[i + 1] on the sheet of scale 0.
 *
 * <p>At scale s the sheet and every cell are s + 1 times as large. A
 * character missing from the alphabet, such as the space, leaves a gap of
 * SPACE_WIDTH times s + 1. Glyphs keep the sheet's colours, so the text
 * colour and the style are not used.</p>
 *
 * @see BitmapFont
 */
public abstract class BaseFont
    extends TextFont
{
    /** The gap of a character missing from the alphabet, at scale 0. */
    public static final int SPACE_WIDTH = 4;

    /** X offsets of the cells on the sheet of scale 0. */
    public int[] glyphX;

    /** The characters of the cells, in order. */
    public String alphabet;

    /** The sheet of the current scale. */
    public Image currentImage;

    private int scale;

    /** No sheet is taken until setScale. */
    public BaseFont() {
        super(0);
    }

    /** Takes the sheet of the given scale. */
    public BaseFont(int scale) {
        super(0);
        setScale(scale);
    }

    /** Draws from the sheet of the given scale from now on. */
    public void setScale(int scale) {
        this.scale = scale;
        this.currentImage = getScaledImage(scale);
        this.minHeight = getHeight() * 2;
    }

    /** The sheet of a scale; that of scale 0 is the stored one. */
    protected abstract Image getScaledImage(int scale);

    /** The image scale + 1 times as wide and high, each pixel repeated. */
    protected Image scaleImage(Image image, int scale) {
        return ImageUtil.scale(image, image.getWidth() * (scale + 1),
            image.getHeight() * (scale + 1));
    }

    public void setStyle(int style) {
    }

    public int getHeight() {
        return this.currentImage.getHeight();
    }

    public int getWidth(short[] text) {
        int width = 0;
        for (int i = 0; i < text.length; i++) {
            width += cellWidth(this.alphabet.indexOf((char) text[i]));
        }
        return width;
    }

    /**
     * Draws the text centred on x, its top half a line below y, copying
     * each character's cell from the sheet.
     */
    public void drawText(Graphics g, int y, int x, short[] text) {
        int left = x - getWidth(text) / 2;
        for (int i = 0; i < text.length; i++) {
            int index = this.alphabet.indexOf((char) text[i]);
            int width = cellWidth(index);
            if (index >= 0) {
                g.drawRegion(this.currentImage,
                    this.glyphX[index] * (this.scale + 1), 0, width,
                    getHeight(), Sprite.TRANS_NONE, left,
                    y + getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
            left += width;
        }
    }

    /** The width at the current scale of the cell of index, -1 the gap. */
    private int cellWidth(int index) {
        int width = index < 0 ? SPACE_WIDTH
            : this.glyphX[index + 1] - this.glyphX[index];
        return width * (this.scale + 1);
    }
}
