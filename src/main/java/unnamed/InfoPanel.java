package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The title panel at the top of a screen: a title in white, centred.
 */
public final class InfoPanel {
	/** Draws the title centred on x, half a line below y. */
	public void drawInfo(Graphics g, int y, int x, String title) {
		TextFont font = DeviceConfig.getFont(Font.SIZE_MEDIUM);
		font.setTextColor(0xFFFFFF);
		font.drawText(g, y, x, font.prepare(title));
	}
}
