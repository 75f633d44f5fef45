package unnamed;

import javax.microedition.lcdui.Font;

/**
 * What the app knows of the phone it runs on: the platform, which picks the keyboard layout and
 * font of TextInputScreen, and the shared fonts, theme and panels the screens draw with.
 */
public final class DeviceConfig {
	/** 0 to 3; set by the start. */
	public static int platform;
	public static DefaultTheme theme = new DefaultTheme();
	/** One font for each lcdui size: medium 0, small 8 and large 16, kept at size / 8. */
	private static final TextFont[] fonts = new TextFont[3];
	private static final InfoPanel titlePanel = new InfoPanel();

	/** The shared font of an lcdui size: Font.SIZE_MEDIUM, SIZE_SMALL or SIZE_LARGE. */
	public static TextFont getFont(int size) {
		if (fonts[size / 8] == null) {
			fonts[size / 8] = new TextFont(size);
		}
		return fonts[size / 8];
	}

	/** The key labels on the small screen. */
	public static TextFont getCompactFont() {
		return getFont(Font.SIZE_SMALL);
	}

	/** The list text on the small screen. */
	public static TextFont getSmallFont() {
		return getFont(Font.SIZE_SMALL);
	}

	public static TextFont getLargeFont() {
		return getFont(Font.SIZE_LARGE);
	}

	/** The panels drawn over a screen; there is one, 0, the title panel. */
	public static InfoPanel getPanel(int index) {
		return titlePanel;
	}
}
