package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws an image as a frame of any width: its two ends kept, its middle repeated.
 */
public final class Drawing {
	/**
	 * Draws image at y from x to right: its leftCap left and rightCap right columns once at the
	 * two ends, and the columns between them repeated to fill the middle.
	 */
	public static void drawFrame(Graphics g, int y, int x, int right,
			Image image, int leftCap, int rightCap) {
		int middle = image.getWidth() - leftCap - rightCap;
		int end = right - rightCap;
		drawColumns(g, image, 0, leftCap, x, y);
		for (int at = x + leftCap; middle > 0 && at < end; at += middle) {
			drawColumns(g, image, leftCap, Math.min(middle, end - at), at, y);
		}
		drawColumns(g, image, image.getWidth() - rightCap, rightCap, end, y);
	}

	private static void drawColumns(Graphics g, Image image, int from,
			int width, int x, int y) {
		if (width > 0) {
			g.drawRegion(image, from, 0, width, image.getHeight(),
					Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
