/*
 * Opens the on-screen keyboard from the main screen's menu commands, or builds it directly, and
 * taps keys at cell centres worked out from the keyboard's private layout arrays, read by
 * reflection. Results are checked through the editor's text, through which label and bound arrays
 * are in use, and through pixels of the keyboard's normal and pressed buffers. Tests that change
 * the static ScreenMode.current or DeviceConfig.platform restore them in finally blocks. After
 * each test, close taps $ if a keyboard is still in front, so the next test starts from the main
 * screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sama.framework.app.Screen;
import sama.framework.app.ScreenMode;

/**
 * The on-screen keyboard as the main screen's options menu opens it on its fields.
 */
public class TextInputScreenTest {
	@BeforeClass
	public static void start() throws Exception {
		// The phone is started once for the whole class, so each test relies on close to get off a
		// keyboard that was left open.
		Phone.start();
	}

	/** Closes a keyboard a failed test left open. */
	@After
	public void close() throws Exception {
		if (Phone.current() instanceof TextInputScreen) {
			// Tapping the key labelled $ leaves the keyboard, as the tests below assert.
			tapKey('$');
		}
	}

	/** The field of an object, or the static field of a class. */
	static Object field(Object owner, String name) {
		try {
			// With a Class as owner, a static field is read and get ignores its argument;
			// reflection failures become assertion errors, so callers don't handle them.
			Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass())
					.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static TextInputScreen keyboard() throws Exception {
		return (TextInputScreen) Phone.current();
	}

	static String text() throws Exception {
		return ((TextEditor) field(keyboard(), "editor")).getText();
	}

	static char[][] labels() throws Exception {
		return (char[][]) field(keyboard(), "keyLabels");
	}

	/** Taps the middle of the key labelled c. */
	static void tapKey(char c) throws Exception {
		// Integer halves of the edges: a cell from 40 to 80 across and 100 to 130 down is tapped
		// at 60, 115.
		int[] cell = cell(c);
		Phone.tap((cell[0] + cell[2]) / 2, (cell[1] + cell[3]) / 2);
	}

	/** The key's left, top, right and bottom on the screen. */
	static int[] cell(char c) throws Exception {
		Region area = (Region) field(keyboard(), "keyboardArea");
		int[] rows = (int[]) field(keyboard(), "rowBounds");
		int[][] cols = (int[][]) field(keyboard(), "colBounds");
		char[][] labels = labels();
		for (int r = 0; r < labels.length; r++) {
			for (int k = 0; k < labels[r].length; k++) {
				if (labels[r][k] == c) {
					// Edges are stored relative to keyboardArea, so the area's origin is added;
					// each bounds array has one more entry than the labels it frames.
					return new int[] { area.x + cols[r][k], area.y + rows[r],
							area.x + cols[r][k + 1], area.y + rows[r + 1] };
				}
			}
		}
		throw new AssertionError("no key " + c);
	}

	@Test
	public void keysTypeDeleteSwitchLayoutsAndConfirm() throws Exception {
		// The mode, default font and default colour are saved to check that closing the keyboard
		// restores them.
		int mode = ScreenMode.current;
		TextFont font = TextEditor.defaultFont;
		int color = TextEditor.defaultColor;
		Phone.menu("Search");
		String before = text();
		char[][] letters = labels();
		tapKey(letters[0][0]);
		assertEquals(before + letters[0][0], text());
		// The ^ key deletes the letter just typed, # switches to a layout holding the digit 1, and
		// @ switches back to the very same letter label array.
		tapKey('^');
		assertEquals(before, text());
		tapKey('#');
		tapKey('1');
		assertEquals(before + "1", text());
		tapKey('@');
		assertSame(letters, labels());
		tapKey('$');
		assertFalse(Phone.current() instanceof TextInputScreen);
		assertEquals(mode, ScreenMode.current);
		assertSame(font, TextEditor.defaultFont);
		assertEquals(color, TextEditor.defaultColor);
		// Reopening Search shows the 1 typed earlier, so the field kept it; ^ then deletes it and
		// $ closes, leaving the original text.
		Phone.menu("Search");
		assertEquals(before + "1", text());
		tapKey('^');
		tapKey('$');
	}

	@Test
	public void platformOneGetsItsOwnLettersBackAfterTheNumbers() throws Exception {
		int platform = DeviceConfig.platform;
		// With platform 1, going to numbers and back restores the very same label array and column
		// bounds array.
		DeviceConfig.platform = 1;
		try {
			Phone.menu("Search");
			char[][] letters = labels();
			Object columns = field(keyboard(), "colBounds");
			tapKey('#');
			tapKey('@');
			assertSame(letters, labels());
			assertSame(columns, field(keyboard(), "colBounds"));
			tapKey('$');
		} finally {
			DeviceConfig.platform = platform;
		}
	}

	@Test
	public void gridShowsLabelsAndThePressedShade() throws Exception {
		Phone.menu("Search");
		Image normal = (Image) field(keyboard(), "backBuffer");
		Image pressed = (Image) field(keyboard(), "selectBuffer");
		Region area = (Region) field(keyboard(), "keyboardArea");
		for (char[] row : labels()) {
			for (char c : row) {
				int[] cell = cell(c);
				int x = cell[0] - area.x;
				int y = cell[1] - area.y;
				int w = cell[2] - cell[0];
				int h = cell[3] - cell[1];
				// Each cell's fill is sampled 3 pixels in from its corner in both buffers; any
				// other colour inside that inset counts as a drawn label, which every key except
				// space and ^ must have.
				assertEquals(12434877, pixel(normal, x + 3, y + 3));
				assertEquals(9471586, pixel(pressed, x + 3, y + 3));
				// The inset drops 3 pixels on each side, so a 40 by 30 cell gives a 34 by 24
				// block.
				int[] px = new int[(w - 6) * (h - 6)];
				normal.getRGB(px, 0, w - 6, x + 3, y + 3, w - 6, h - 6);
				boolean label = false;
				for (int p : px) {
					label |= (p & 0xFFFFFF) != 12434877;
				}
				assertEquals("label of " + c, c != ' ' && c != '^', label);
			}
		}
		tapKey('$');
	}

	static int pixel(Image image, int x, int y) {
		int[] px = new int[1];
		image.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xFFFFFF;
	}

	@Test
	public void selectAndListTakeDigitsOnlyAndTheirButtonTapFirst() throws Exception {
		for (String name : new String[] { "Select", "List" }) {
			Phone.menu(name);
			// For both commands, the / key adds nothing and only the digit 2 is typed.
			String typed = text() + "2";
			tapKey('/');
			tapKey('2');
			assertEquals(typed, text());
			int width = keyboard().getScreenWidth();
			// A tap 12 pixels from the right at height 50 adds one to the number; taps mid-screen
			// or 2 pixels from the right at that height change nothing, and reopening shows the
			// stepped value.
			Phone.tap(width - 12, 50);
			String stepped = String.valueOf(Integer.parseInt(typed) + 1);
			assertEquals(stepped, text());
			Phone.tap(width / 2, 50);
			Phone.tap(width - 2, 50);
			assertEquals(stepped, text());
			tapKey('$');
			Phone.menu(name);
			assertEquals(stepped, text());
			tapKey('$');
		}
	}

	@Test
	public void numberFieldTakesDigitsOnlyAndKeepsItsRange() throws Exception {
		Screen main = Phone.current();
		// The number field is built with text 3 and a maxValue of 40, then shown directly; the
		// phone's 0 key and the . key add nothing, leaving 39.
		ExtendedEditor row = new ExtendedEditor(null, null, "Row", "3", true);
		row.maxValue = 40;
		Screen.navigator.show(new TextInputScreen(main, row, 1));
		Phone.key(Canvas.KEY_NUM0);
		tapKey('9');
		tapKey('.');
		assertEquals("39", text());
		// A further 9 and confirming leave the field at 40, its maxValue, back on the main screen.
		tapKey('9');
		tapKey('$');
		assertSame(main, Phone.current());
		assertEquals("40", row.getText());
	}

	@Test
	public void tapsOnKeyEdgesOrBesideTheGridChangeNothing() throws Exception {
		Phone.menu("Latin");
		String before = text();
		char[][] letters = labels();
		int[] a = cell(letters[0][0]);
		int[] b = cell(letters[1][0]);
		Region area = (Region) field(keyboard(), "keyboardArea");
		// Taps exactly on the first key's right edge, on the second row's top edge, and 2 pixels
		// outside the area on either side must type nothing and keep the same layout.
		Phone.tap(a[2], a[1] + 5);
		Phone.tap(a[0] + 5, b[1]);
		Phone.tap(area.getRight() - 2, b[1] + 5);
		Phone.tap(area.x - 2, b[1] + 5);
		assertEquals(before, text());
		assertSame(letters, labels());
		tapKey('$');
	}

	/** mode platform source (t text, l Latin, n number): labels rows columns. */
	private static final String[] LAYOUTS = {
			"1 0 t arabicLowerKeys A A", "1 1 t arabicAltKeys A C",
			"1 2 t arabicLowerKeys A A", "1 3 t upperKeys A A",
			"1 0 l latinKeys C D", "1 3 l upperKeys A A",
			"1 0 n numericKeysA B B", "1 2 n numericKeysA B B",
			"1 3 n numericKeysB B B", "2 0 t arabicLowerKeys D E",
			"2 1 t arabicAltKeys D G", "2 2 t arabicLowerKeys D E",
			"2 3 t upperKeys D E", "2 1 l latinKeys F H",
			"2 3 l upperKeys D E", "2 0 n numericKeysA E F",
			"2 2 n numericKeysC G I", "2 3 n numericKeysB E F" };

	@Test
	public void eachModeAndPlatformPicksItsLayout() throws Exception {
		int mode = ScreenMode.current;
		int platform = DeviceConfig.platform;
		try {
			for (String line : LAYOUTS) {
				String[] v = line.split(" ");
				ScreenMode.current = Integer.parseInt(v[0]);
				DeviceConfig.platform = Integer.parseInt(v[1]);
				// The third word picks the editor type, and n also opens the keyboard with kind 1
				// instead of 0.
				char s = v[2].charAt(0);
				TextEditor source = s == 't' ? new TextEditor(null, null, "", "", null)
						: s == 'l' ? new LatinEditor(null, null, "", "", null)
								: new ExtendedEditor(null, null, "", "", true);
				TextInputScreen ti = new TextInputScreen(Phone.current(), source,
						s == 'n' ? 1 : 0);
				ti.unloadScreen();
				char[][] labels = (char[][]) field(ti, "keyLabels");
				int[] rows = (int[]) field(ti, "rowBounds");
				int[][] cols = (int[][]) field(ti, "colBounds");
				assertSame(line, field(ti, v[3]), labels);
				assertSame(line, field(ti, "rowBounds" + v[4]), rows);
				assertSame(line, field(ti, "colBounds" + v[5]), cols);
				// Bounds hold edges, so each bounds array has one more entry than the rows or keys
				// it frames.
				assertEquals(line, rows.length - 1, labels.length);
				for (int r = 0; r < labels.length; r++) {
					assertEquals(line, cols[r].length - 1, labels[r].length);
				}
			}
		} finally {
			ScreenMode.current = mode;
			DeviceConfig.platform = platform;
		}
	}
}
