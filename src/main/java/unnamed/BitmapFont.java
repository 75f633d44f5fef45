package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * {@link BaseFont} subclass that uses a single spritesheet image containing
 * all characters in a known order, with the x offset of each character.
 *
 * <p>Scaled versions of the spritesheet are produced from the base image
 * and cached in a Hashtable keyed by scale level.</p>
 *
 * @see BaseFont
 */
public final class BitmapFont
    extends BaseFont
{
    /** The spritesheet image for scale 0. */
    private static Image fontImage = null;

    /** Cache of scaled spritesheet images, keyed by scale level. */
    private static Hashtable scaledFontCache;

    /**
     * X pixel offsets of the characters in the spritesheet.
     */
    private int[] charOffsets = {
        1, 10, 19, 29, 39, 49, 57, 69, 79, 82, 90,
        99, 106, 118, 129, 139, 149, 160, 170, 179, 189,
        197, 207, 221, 230, 239, 247, 255, 263, 270, 278,
        285, 290, 297, 305, 309, 314, 320, 323, 335, 343,
        350, 359, 366, 371, 378, 382, 389, 397, 407, 414,
        420, 428, 434, 443, 451, 459, 466, 474, 482, 490,
        498, 506, 510, 514, 517, 531, 539, 547, 560, 569,
        574, 579, 583, 588, 596, 602, 607, 611, 615, 620,
        623, 627, 630, 634, 639, 646, 655
    };

    /**
     * String of all characters available in the spritesheet, in the same
     * order as the x offsets in {@code charOffsets}.
     */
    private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "abcdefghijklmnopqrstuvwxyz"
        + "1234567890[]!@#$%&*()-+\\"
        + "{}\u0092\u0094:;.,/?=";

    /** Singleton instance. */
    private static BitmapFont instance = null;

    /**
     * Both constructors point glyphX and alphabet at this instance's own offset table and
     * character string.
     */
    public BitmapFont() {
        this.glyphX = this.charOffsets;
        this.alphabet = this.charset;
    }

    public BitmapFont(int value) {
        super(value);
        this.glyphX = this.charOffsets;
        this.alphabet = this.charset;
    }

    /**
     * Scale 0 is set only when the instance is first created.
     */
    public static BitmapFont getInstance() {
        if (instance == null) {
            instance = new BitmapFont();
            instance.setScale(0);
        }
        return instance;
    }

    /**
     * This changes the scale of the shared instance. A later getInstance call returns it at that
     * scale and does not reset it to 0.
     */
    public static BitmapFont getScaledInstance(int scale) {
        if (instance == null) {
            instance = new BitmapFont();
        }
        instance.setScale(scale);
        return instance;
    }

    /**
     * The base spritesheet is loaded once and shared by all instances and scales.
     */
    private static Image loadBaseImage() {
        if (fontImage == null) {
            fontImage = ImageUtil.load("/a/fonts/en14.png");
        }
        return fontImage;
    }

    /**
     * Scale 0 always uses the static base image and is never put in the table. Every other scale
     * is computed once and kept for the life of the class.
     */
    protected final Image getScaledImage(int scale) {
        if (scale == 0) {
            return loadBaseImage();
        }

        if (scaledFontCache == null) {
            scaledFontCache = new Hashtable();
        }

        // currentImage is updated only for non-zero scales.
        this.currentImage = (Image) scaledFontCache.get(new Integer(scale));

        if (this.currentImage != null) {
            return this.currentImage;
        }

        this.currentImage = scaleImage(loadBaseImage(), scale);
        scaledFontCache.put(new Integer(scale), this.currentImage);
        return this.currentImage;
    }
}
