/*
 * Drives the app running in the emulator through Phone, and after each test closes the text input
 * screen the way TextInputScreenTest does. One test reads the caret's x off the screen buffer to
 * check that the Latin keyboard moves it by glyph widths taken from glyphX. Another builds a
 * BaseFont over a made-up sheet whose pixels record their own column, so the drawn pixels show
 * which sheet columns were copied at each scale. The last checks the sizes of BitmapFont's scaled
 * sheets and which of them its cache holds.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sama.framework.app.AppCanvas;

/**
 * BaseFont's drawing from the sheet, and BitmapFont's sheets as the Latin field's keyboard uses
 * them.
 */
public class BaseFontTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@After
	public void close() throws Exception {
		new TextInputScreenTest().close();
	}

	/** The x of the caret in the keyboard's field, the one pixel of its colour there. */
	private static int caret() throws Exception {
		// The canvas's private buffer is read by reflection, so the caret is found in what was
		// painted.
		Image screen = (Image) TextInputScreenTest.field(AppCanvas.class, "buffer");
		int[] row = new int[screen.getWidth()];
		int y = 40 + BitmapFont.getInstance().getHeight();
		screen.getRGB(row, 0, row.length, 0, y, row.length, 1);
		for (int x = 0; x < row.length; x++) {
			if ((row[x] & 0xFFFFFF) == 14935270) {
				return x;
			}
		}
		throw new AssertionError("no caret");
	}

	@Test
	public void latinCaretAdvancesByEachGlyphsWidth() throws Exception {
		Phone.menu("Latin");
		BitmapFont font = BitmapFont.getInstance();
		int a = font.alphabet.indexOf('a');
		int start = caret();
		TextInputScreenTest.tapKey('a');
		// A glyph's width is the gap between its offset and the next one, so typing 'a' moves the
		// caret by glyphX[a + 1] - glyphX[a].
		assertEquals(start + font.glyphX[a + 1] - font.glyphX[a], caret());
		TextInputScreenTest.tapKey(' ');
		assertEquals(start + font.glyphX[a + 1] - font.glyphX[a]
				+ BaseFont.SPACE_WIDTH, caret());
		// Two taps of '^' take both characters away, so the caret goes back to where it began.
		TextInputScreenTest.tapKey('^');
		TextInputScreenTest.tapKey('^');
		assertEquals(start, caret());
		TextInputScreenTest.tapKey('$');
	}

	@Test
	public void cellsAreCopiedFromTheOffsetsAtEachScale() throws Exception {
		int[] columns = new int[30 * 4];
		for (int i = 0; i < columns.length; i++) {
			// Every pixel is opaque and its low byte is its column, 0 to 29, so a copied pixel's
			// colour shows which sheet column it came from.
			columns[i] = 0xFF000000 | i % 30;
		}
		final Image sheet = Image.createRGBImage(columns, 30, 4, true);
		BaseFont font = new BaseFont() {
			protected Image getScaledImage(int scale) {
				return scale == 0 ? sheet : scaleImage(sheet, scale);
			}
		};
		// Offsets 0, 3, 10 and 12 give 'a' columns 0 to 2, 'b' columns 3 to 9 and 'c' columns 10
		// and 11.
		font.glyphX = new int[] { 0, 3, 10, 12 };
		font.alphabet = "abc";
		for (int scale = 0; scale < 2; scale++) {
			font.setScale(scale);
			// A sheet at scale s is s + 1 times the size, so each pixel is repeated f times
			// across.
			int f = scale + 1;
			// For "a c" at scale 1 this is (3 + SPACE_WIDTH + 2) * 2.
			assertEquals((3 + BaseFont.SPACE_WIDTH + 2) * f, font.getWidth(font.prepare("a c")));
			Image target = Image.createImage(40, 10);
			font.drawText(target.getGraphics(), -2 * f, 20, font.prepare("ca"));
			int[] row = new int[5 * f];
			// "ca" is 5 * f pixels wide and centred on x 20, so the read starts at 20 - 5 * f / 2
			// and covers only the glyphs.
			target.getRGB(row, 0, row.length, 20 - row.length / 2, 0, row.length, 1);
			// The columns of 'c', then those of 'a'.
			int[] expected = { 10, 11, 0, 1, 2 };
			for (int x = 0; x < row.length; x++) {
				assertEquals(expected[x / f], row[x] & 0xFFFFFF);
			}
		}
	}

	@Test
	public void scaledSheetsAreCachedPerScaleAndScale0Never() throws Exception {
		try {
			Image base = BitmapFont.getScaledInstance(0).currentImage;
			Image one = BitmapFont.getScaledInstance(1).currentImage;
			Image two = BitmapFont.getScaledInstance(2).currentImage;
			// The sheet is scale + 1 times the base size: twice as wide at scale 1, three times as
			// high at scale 2.
			assertEquals(base.getWidth() * 2, one.getWidth());
			assertEquals(base.getHeight() * 3, two.getHeight());
			assertSame(one, BitmapFont.getScaledInstance(1).currentImage);
			assertSame(base, BitmapFont.getScaledInstance(0).currentImage);
			Hashtable cache = (Hashtable) TextInputScreenTest.field(
					BitmapFont.class, "scaledFontCache");
			// Scale 0 uses the base sheet and is not stored in the cache.
			assertFalse(cache.containsKey(new Integer(0)));
			assertSame(one, cache.get(new Integer(1)));
		} finally {
			// Scale 0 is asked for again even when an assertion fails.
			BitmapFont.getScaledInstance(0);
		}
	}
}
