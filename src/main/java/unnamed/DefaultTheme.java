package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The theme: the bold text font of platform 3's fields, and the texts of the labels on keys.
 */
public class DefaultTheme {
	/** The font of scale 0 and of the scales above it. */
	private static final TextFont[] scaledFonts = new TextFont[2];

	/** The bold text font: medium at scale 0, large above it. */
	public static TextFont getScaledTheme(int scale) {
		int index = scale == 0 ? 0 : 1;
		if (scaledFonts[index] == null) {
			scaledFonts[index] = new TextFont(index == 0 ? Font.SIZE_MEDIUM
					: Font.SIZE_LARGE);
			scaledFonts[index].setStyle(Font.STYLE_BOLD);
		}
		return scaledFonts[index];
	}

	/** A label's text prepared for drawing: 10 the confirm key, 81 the letters key. */
	public short[] getLabel(int id) {
		return getScaledTheme(0).prepare(id == 10 ? "OK" : id == 81 ? "ABC" : "");
	}
}
