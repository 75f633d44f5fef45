/*
 * Shows a full-screen on-screen keyboard that edits a copy of a TextEditor and writes the result
 * back to the source only on confirm. The constructor saves TextEditor's shared font and colour
 * and ScreenMode.current, sets its own values, and picks a set of row edges, column edges and key
 * labels from the saved mode, the layout variant, the platform and whether the source is a
 * LatinEditor. createBuffers then pre-renders the keyboard twice, once plain and once highlighted.
 * render draws the whole screen, and handlePointerReleased maps a tap to a key cell through the
 * same edge tables. The key may switch layout, confirm, delete or append. unloadScreen restores
 * the saved shared state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.Screen;
import sama.framework.app.ScreenMode;

public class TextInputScreen extends Screen {
	private int screenWidth;
	private int screenHeight;
	private TextEditor originalEditor;
	private Image fieldIcon;
	/**
	 * Static, so it is shared across instances. Both the constructor and drawKeyboard assign it,
	 * so the null fallback in the constructor runs only while no earlier assignment has set it.
	 */
	private static TextFont font;
	private final Screen owner;
	private TextEditor editor;
	private int savedDisplayMode;
	/**
	 * 0 selects a letter layout and 1 a numeric layout; the '#' and '@' keys switch between them
	 * at run time.
	 */
	private int layoutVariant = 0;
	private Image selectBuffer;
	private final int type;
	private Image backBuffer;
	private int savedColor;
	private TextFont savedFont;
	private Image clearIcon;
	private Region keyboardArea;
	/**
	 * Pixel edges in keyboard-buffer coordinates: n + 1 edges give n rows. colBounds[row] holds
	 * the edges of that row's keys, and keyLabels[row] must have at least colBounds[row].length -
	 * 1 entries. For example rowBoundsA has 6 edges, giving 5 rows, and row 0 spans y from 0 to
	 * 37.
	 */
	private int[] rowBounds;
	private int[][] colBounds;
	/**
	 * Tables whose column edges end at 234 and row edges at 188 fit the 234 by 188 buffer made in
	 * mode 1. Those ending at 340 and at 243 or 245 fit the 348 by 251 buffer.
	 */
	private int[] rowBoundsA = { 0, 37, 75, 115, 153, 188 };
	private int[][] colBoundsA = { { 0, 25, 52, 78, 105, 131, 156, 182, 208,
			234 }, { 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 39, 64, 91, 118, 143, 169, 196, 234 },
			{ 0, 51, 78, 105, 130, 156, 183, 234 } };
	private int[] rowBoundsB = { 0, 37, 75, 115, 153, 188 };
	private int[][] colBoundsB = { { 0, 25, 52, 78, 105, 131, 156, 182, 208,
			234 }, { 0, 45, 93, 140, 187, 234 },
			{ 0, 53, 96, 138, 181, 234 }, { 0, 45, 92, 139, 188, 234 },
			{ 0, 52, 183, 234 } };
	private int[] rowBoundsC = { 0, 37, 75, 115, 153, 188 };
	private int[][] colBoundsC = { { 0, 25, 52, 78, 105, 131, 156, 182, 208,
			234 }, { 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 39, 64, 91, 118, 143, 169, 196, 234 },
			{ 0, 52, 183, 234 } };
	private int[] rowBoundsD = { 0, 45, 95, 145, 195, 245 };
	private int[][] colBoundsD = { { 0, 25, 52, 78, 105, 131, 156, 182, 208,
			234 }, { 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 25, 52, 78, 105, 131, 156, 182, 208, 234 },
			{ 0, 39, 196, 234 }, { 0, 51, 78, 105, 130, 156, 183, 234 } };
	private int[] rowBoundsE = { 0, 45, 95, 145, 195, 245 };
	private int[][] colBoundsE = { { 0, 35, 75, 115, 155, 190, 230, 265, 305,
			340 }, { 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 55, 95, 135, 172, 210, 245, 285, 340 },
			{ 0, 75, 113, 150, 192, 230, 266, 340 } };
	private int[] rowBoundsF = { 0, 45, 95, 145, 193, 243 };
	private int[][] colBoundsF = { { 0, 35, 75, 115, 155, 190, 230, 265, 305,
			340 }, { 0, 65, 135, 205, 275, 340 },
			{ 0, 77, 140, 202, 264, 330 }, { 0, 65, 135, 205, 275, 340 },
			{ 0, 75, 265, 340 } };
	private int[] rowBoundsG = { 0, 45, 95, 145, 193, 243 };
	private int[][] colBoundsG = { { 0, 35, 75, 115, 155, 190, 230, 265, 305,
			340 }, { 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 55, 95, 135, 172, 210, 245, 285, 340 },
			{ 0, 75, 265, 340 } };
	private int[][] colBoundsH = { { 0, 35, 75, 115, 155, 190, 230, 265, 305,
			340 }, { 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 35, 75, 115, 155, 190, 230, 265, 305, 340 },
			{ 0, 55, 285, 340 }, { 0, 75, 113, 150, 192, 230, 266, 340 } };
	private int[][] colBoundsI = { { 0, 35, 75, 115, 155, 190, 230, 265, 305,
			340 }, { 0, 65, 135, 205, 275, 340 },
			{ 0, 77, 140, 202, 264, 330 }, { 0, 65, 135, 205, 275, 340 },
			{ 0, 75, 265, 340 } };
	/**
	 * The label grid currently shown. '^', '$', '#' and '@' are action keys; every other label is
	 * a character to insert.
	 */
	private char[][] keyLabels;
	private char[][] arabicLowerKeys = {
			{ '\u062e', '\u062d', '\u0686', '\u062c', '\u062b', '\u062a', '\u067e', '\u0628', '\u0627' },
			{ '\u0636', '\u0635', '\u0634', '\u0633', '\u0698', '\u0632', '\u0631', '\u0630', '\u062f' },
			{ '\u0644', '\u06af', '\u0643', '\u0642', '\u0641', '\u063a', '\u0639', '\u0638', '\u0637' },
			{ '^', '\u0621', '\u06cc', '\u0647', '\u0648', '\u0646', '\u0645', ' ' },
			{ '$', '\u0626', '\u0624', '\u0625', '\u0623', '\u0622', '#' } };
	private char[][] numericKeysA = { { '9', '8', '7', '6', '5', '4', '3', '2',
			'1' }, { '/', '\u066a', ')', '(', '0' }, { '*', '-', '-', '-', '=' },
			{ '^', '\u060c', '.', ':', '\\' }, { '$', ' ', '@' } };
	private char[][] numericKeysC = { { '1', '2', '3', '4', '5', '6', '7', '8',
			'9' }, { '/', '%', '(', ')', '0' }, { '*', '+', '-', '-', '=' },
			{ '\\', ',', '.', ':', '^' }, { '$', ' ', '@' } };
	private char[][] arabicAltKeys = {
			{ '\u0630', '\u062f', '\u062e', '\u062d', '\u062c', '\u062b', '\u062a', '\u0628', '\u0627' },
			{ '\u0639', '\u0638', '\u0637', '\u0636', '\u0635', '\u0634', '\u0633', '\u0632', '\u0631' },
			{ '\u0647', '\u0648', '\u0646', '\u0645', '\u0644', '\u0643', '\u0642', '\u0641', '\u063a' },
			{ '^', '\u0621', '\u0626', '\u0624', '\u06cc', '\u0623', '\u0622', '\u064a' }, { '$', ' ', '#' } };
	private char[][] upperKeys = {
			{ 'A', '\u018f', 'B', 'C', '\u00c7', 'D', 'E', 'F', 'G' },
			{ '\u011f', 'H', '\u0131', 'I', 'J', 'K', 'L', 'M', 'N' },
			{ 'O', '\u00d6', 'P', 'Q', 'R', 'S', '\u015f', 'T', 'U' },
			{ ' ', '\u00dc', 'V', 'W', 'X', 'Y', 'Z', '^' },
			{ '$', '(', ',', ':', '.', ')', '#' } };
	private char[][] numericKeysB = { { '1', '2', '3', '4', '5', '6', '7', '8',
			'9' }, { '/', '%', '(', ')', '0' }, { '*', '+', '-', '-', '=' },
			{ '\\', ',', '.', ':', '^' }, { '$', ' ', '@' } };
	private char[][] latinKeys = { { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i' }, { 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r' },
			{ 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '/' },
			{ '\\', ' ', '^' }, { '$', '(', ',', ':', '.', ')', '#' } };

	/**
	 * The caller must be in the mode it wants restored, because ScreenMode.current is saved here
	 * before being forced to 2.
	 */
	public TextInputScreen(Screen owner, TextEditor source, int type) {
		this.owner = owner;
		this.type = type;
		this.screenWidth = this.getScreenWidth();
		this.screenHeight = this.getScreenHeight();
		if (DeviceConfig.platform == 3) {
			font = DefaultTheme.getScaledTheme(0);
		} else if (DeviceConfig.platform == 2
				|| source instanceof LatinEditor) {
			font = BitmapFont.getScaledInstance(0);
		}

		if (font == null) {
			font = DeviceConfig.getFont(0);
		}

		// remember the editor defaults and screen mode so they can be restored on close
		this.savedFont = TextEditor.defaultFont;
		this.savedColor = TextEditor.defaultColor;
		this.savedDisplayMode = ScreenMode.current;
		// These replace the shared TextEditor defaults for as long as this screen is up;
		// unloadScreen puts the saved values back.
		TextEditor.defaultColor = 14935270;
		TextEditor.defaultFont = font;
		ScreenMode.current = 2;
		if (type == 0) {
			this.layoutVariant = 0;
		} else {
			this.layoutVariant = 1;
		}

		this.originalEditor = source;
		// edit a copy; the original is updated only when the input is confirmed
		switch (type) {
		case 0:
			this.editor = new TextEditor(null, null,
					source.title, source.getText(), null);
			break;
		case 1:
			ExtendedEditor extendedSource = (ExtendedEditor) source;
			this.editor = new ExtendedEditor(null, null, source.title,
					source.getText(), true);
			((ExtendedEditor) this.editor).minValue = extendedSource.minValue;
			((ExtendedEditor) this.editor).maxValue = extendedSource.maxValue;
			break;
		case 2:
			SelectEditor selectSource = (SelectEditor) source;
			this.editor = new SelectEditor(null, null,
					source.title, selectSource.getValue());
			break;
		case 3:
			ListEditor listSource = (ListEditor) source;
			this.editor = new ListEditor(null, null,
					source.title, listSource.getValue());
		}

		// Tables sized for the 234 by 188 buffer are used only when the caller was in mode 1.
		// Within each branch platform 3 wins over a LatinEditor source, which wins over platform 1.
		if (this.savedDisplayMode == 1) {
			if (this.layoutVariant == 0) {
				this.rowBounds = this.rowBoundsA;
				this.colBounds = this.colBoundsA;
				this.keyLabels = this.arabicLowerKeys;
				if (DeviceConfig.platform == 3) {
					this.keyLabels = this.upperKeys;
				} else if (source instanceof LatinEditor) {
					this.keyLabels = this.latinKeys;
					this.colBounds = this.colBoundsD;
					this.rowBounds = this.rowBoundsC;
				} else if (DeviceConfig.platform == 1) {
					this.keyLabels = this.arabicAltKeys;
					this.colBounds = this.colBoundsC;
				}
			} else {
				this.rowBounds = this.rowBoundsB;
				this.colBounds = this.colBoundsB;
				this.keyLabels = this.numericKeysA;
				if (DeviceConfig.platform == 3) {
					this.keyLabels = this.numericKeysB;
				} else if (source instanceof LatinEditor) {
					this.keyLabels = this.numericKeysC;
				}
			}
		} else if (this.layoutVariant == 0) {
			this.rowBounds = this.rowBoundsD;
			this.colBounds = this.colBoundsE;
			this.keyLabels = this.arabicLowerKeys;
			if (DeviceConfig.platform == 3) {
				this.keyLabels = this.upperKeys;
			} else if (source instanceof LatinEditor) {
				this.keyLabels = this.latinKeys;
				this.colBounds = this.colBoundsH;
				this.rowBounds = this.rowBoundsF;
			} else if (DeviceConfig.platform == 1) {
				this.keyLabels = this.arabicAltKeys;
				this.colBounds = this.colBoundsG;
			}
		} else {
			this.rowBounds = this.rowBoundsE;
			this.colBounds = this.colBoundsF;
			this.keyLabels = this.numericKeysA;
			if (DeviceConfig.platform == 3) {
				this.keyLabels = this.numericKeysB;
			} else if (DeviceConfig.platform == 2
					|| source instanceof LatinEditor) {
				this.keyLabels = this.numericKeysC;
				this.rowBounds = this.rowBoundsG;
				this.colBounds = this.colBoundsI;
			}
		}

		if (source instanceof LatinEditor) {
			this.editor.cursorVisible = true;
		}

		// Must come after the tables above are chosen, because drawKeyboard reads rowBounds,
		// colBounds and keyLabels.
		this.createBuffers();
	}

	/**
	 * Switches ScreenMode.current back to the caller's mode so the buffer size and the fonts
	 * picked in drawKeyboard match it, then forces mode 2 again. Saved mode 1 gives 234 by 188;
	 * any other gives 348 by 251. The keyboard is centred horizontally and sits 10 pixels above
	 * the screen bottom; on a 360-pixel-wide screen a 348-pixel buffer lands at x = 6.
	 */
	private void createBuffers() {
		ScreenMode.current = this.savedDisplayMode;
		int width = 234;
		int height = 188;
		if (ScreenMode.current == 2) {
			width = 348;
			height = 251;
		}

		this.backBuffer = Image.createImage(width, height);
		this.selectBuffer = Image.createImage(width, height);
		this.clearIcon = ResourceLoader.loadImage("/components/textbox/clr.bin");
		if (Application.tgu.alternateIcons) {
			this.clearIcon = ResourceLoader.loadImage("/components/textbox/clrl.bin");
		}

		// Same layout with two fill colours: backBuffer is shown normally, and selectBuffer
		// supplies the flash for a pressed key.
		this.drawKeyboard(this.backBuffer, 12434877, 0);
		this.drawKeyboard(this.selectBuffer, 9471586, 0);
		this.keyboardArea = new Region(
				(this.screenWidth - this.backBuffer.getWidth()) / 2,
				this.screenHeight - this.backBuffer.getHeight() - 10,
				this.backBuffer.getWidth(), this.backBuffer.getHeight());
		ScreenMode.current = 2;
	}

	private void drawKeyboard(Image target, int fillColor, int flags) {
		Graphics graphics = target.getGraphics();
		graphics.setColor(15724521);
		graphics.fillRect(0, 0, target.getWidth(), target.getHeight());
		// The border colour comes from the fill colour, so each buffer gets borders matching its
		// own fill.
		int borderColor = new Key(fillColor).shade().getRgb();
		if (ScreenMode.current == 1) {
			font = DeviceConfig.getCompactFont();
		} else {
			font = DeviceConfig.getLargeFont();
		}

		font.setStyle(0);

		for (int row = 0; row < this.rowBounds.length - 1; ++row) {
			for (int col = 0; col < this.colBounds[row].length - 1; ++col) {
				// Each cell spans two consecutive edges; with colBoundsA and rowBoundsA, row 0
				// column 1 is x 25, y 0, width 27, height 37.
				Region cell = new Region(this.colBounds[row][col],
						this.rowBounds[row], this.colBounds[row][col + 1]
								- this.colBounds[row][col],
						this.rowBounds[row + 1] - this.rowBounds[row]);
				cell.setBorderWidth(2);
				graphics.setColor(fillColor);
				cell.fill(graphics);
				graphics.setColor(borderColor);
				cell.drawBorder(graphics);
				// '^' backspace, '$' confirm, '#' symbols, '@' letters
				if (this.keyLabels[row][col] == '^') {
					// The clear icon is centred in the cell. Text labels are passed cell.y - 4 and
					// the cell's horizontal centre.
					graphics.drawImage(this.clearIcon, cell.x
							+ cell.width / 2,
							cell.y + cell.height / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else if (this.keyLabels[row][col] == '$') {
					font.drawText(
							graphics, cell.y + 1 - 5, cell.x
									+ cell.width / 2,
							DeviceConfig.theme.getLabel(10));
				} else if (this.keyLabels[row][col] == '#') {
					font.drawText(
							graphics, cell.y + 1 - 5, cell.x
									+ cell.width / 2,
							font.prepare("?123."));
				} else if (this.keyLabels[row][col] == '@') {
					font.drawText(
							graphics, cell.y + 1 - 5, cell.x
									+ cell.width / 2,
							DeviceConfig.theme
									.getLabel(81));
				} else {
					font.drawText(
							graphics,
							cell.y + 1 - 5,
							cell.x + cell.width / 2,
							font.prepare(String
									.valueOf(this.keyLabels[row][col])));
				}
			}
		}

	}

	/**
	 * Restores what the constructor replaced; confirm calls this before writing back to the source
	 * editor.
	 */
	public final void unloadScreen() {
		super.unloadScreen();
		TextEditor.defaultFont = this.savedFont;
		TextEditor.defaultColor = this.savedColor;
		ScreenMode.current = this.savedDisplayMode;
	}

	/**
	 * The background colour and the suffix of the "bo" image depend on the platform or on a
	 * LatinEditor copy, giving "bo", "boL" or "boE". Images are loaded under the caller's screen
	 * mode and mode 2 is forced again afterwards. Types 2 and 3 leave the editor 20 pixels short
	 * of the right edge, the others 5.
	 */
	public final void render() {
		Graphics graphics = this.paintBuffer();
		graphics.setColor(10528945);
		String suffix = "";
		if (DeviceConfig.platform == 3) {
			suffix = "L";
		} else if (DeviceConfig.platform == 2
				|| this.editor instanceof LatinEditor) {
			graphics.setColor(13734270);
			suffix = "E";
		}

		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		ScreenMode.current = this.savedDisplayMode;
		Image background = ResourceLoader.loadImage("/components/textbox/bo"
				+ suffix + ".bin");
		Drawing.drawFrame(
				graphics, this.screenHeight - background.getHeight(), 0, this.screenWidth,
				background, 0, 0);
		graphics.drawImage(this.backBuffer, this.keyboardArea.x, this.keyboardArea.y,
				Graphics.TOP | Graphics.LEFT);
		this.fieldIcon = ResourceLoader.loadImage("/components/textbox/fi.bin");
		Drawing.drawFrame(
				graphics, 40, 5, this.screenWidth - 5, this.fieldIcon, 10, 10);
		ScreenMode.current = 2;
		if (this.editor.title != null) {
			DeviceConfig.getPanel(0).drawInfo(
					graphics, 10, this.screenWidth / 2,
					this.editor.title);
		}

		if (this.type == 2) {
			this.editor.setPosition(5, this.screenWidth - 20);
		} else if (this.type == 3) {
			this.editor.setPosition(5, this.screenWidth - 20);
		} else {
			this.editor.setPosition(5, this.screenWidth - 5);
		}

		this.editor.update();
		this.drawOverlay(graphics);
	}

	/**
	 * Repaints only the input-field strip from y = 40, as tall as the field icon, and then the
	 * editor on top. Keystrokes use it to refresh the text without a full render.
	 */
	private void drawOverlay(Graphics graphics) {
		graphics.setColor(10528945);
		if (DeviceConfig.platform == 2
				|| this.editor instanceof LatinEditor) {
			graphics.setColor(13734270);
		}

		graphics.fillRect(0, 40, this.screenWidth, this.fieldIcon
				.getHeight());
		Drawing.drawFrame(
				graphics, 40, 5, this.screenWidth - 5, this.fieldIcon, 10, 10);
		this.editor.paint(graphics, 20, 0);
	}

	/**
	 * Select and list editors get the tap first; if one consumes it, only the field is redrawn.
	 */
	public final boolean handlePointerReleased(int x, int y) {
		if (this.type == 2) {
			if (((SelectEditor) this.editor).handlePointer(x, y)) {
				this.drawOverlay(this.paintBuffer());
				this.flushBuffer();
				return true;
			}
		} else if (this.type == 3) {
			if (((ListEditor) this.editor).handlePointer(x, y)) {
				this.drawOverlay(this.paintBuffer());
				this.flushBuffer();
				return true;
			}
		}

		// Both ends of the keyboard area count as inside.
		if (y >= this.keyboardArea.y && y <= this.keyboardArea.y + this.keyboardArea.height) {
			if (x >= this.keyboardArea.x && x <= this.keyboardArea.x + this.keyboardArea.width) {
				int row = -1;
				int col = -1;
				// Shifts the tap into buffer coordinates so it can be compared with the edge
				// tables.
				y -= this.keyboardArea.y;
				x -= this.keyboardArea.x;

				// The comparisons are strict, so a tap exactly on an edge matches no row or key.
				// With rowBoundsA, y = 37 fits neither row 0 nor row 1, and the tap is consumed
				// with no action.
				for (int i = 0; i < this.rowBounds.length - 1; ++i) {
					if (y > this.rowBounds[i]
							&& y < this.rowBounds[i + 1]) {
						row = i;
						break;
					}
				}

				if (row == -1) {
					return true;
				} else {
					for (int i = 0; i < this.colBounds[row].length - 1; ++i) {
						if (x > this.colBounds[row][i]
								&& x < this.colBounds[row][i + 1]) {
							col = i;
							break;
						}
					}

					if (col == -1) {
						return true;
					} else {
						// briefly show the pressed key from the highlighted buffer
						Graphics graphics = this.paintBuffer();
						Region cell = new Region();
						cell.y = this.keyboardArea.y + this.rowBounds[row];
						cell.height = this.rowBounds[row + 1] - this.rowBounds[row];
						cell.x = this.keyboardArea.x + this.colBounds[row][col];
						cell.width = this.colBounds[row][col + 1] - this.colBounds[row][col];
						// The pressed cell is copied from selectBuffer at the same offsets and
						// flushed. After 50 ms, invalidate schedules a full repaint that brings
						// back the plain key.
						graphics.drawRegion(this.selectBuffer,
								this.colBounds[row][col],
								this.rowBounds[row], cell.width,
								cell.height, 0, cell.x, cell.y, Graphics.TOP | Graphics.LEFT);
						this.flushBuffer();
						ThreadUtil.pause(50);
						this.invalidate();
						char pressed = this.keyLabels[row][col];
						switch (pressed) {
						case '#':
							if (this.savedDisplayMode == 1) {
								this.rowBounds = this.rowBoundsB;
								this.colBounds = this.colBoundsB;
							} else {
								this.rowBounds = this.rowBoundsE;
								this.colBounds = this.colBoundsF;
							}

							this.keyLabels = this.numericKeysA;
							if (DeviceConfig.platform == 3) {
								this.keyLabels = this.numericKeysB;
							} else if (DeviceConfig.platform == 2
									|| this.editor instanceof LatinEditor) {
								if (this.savedDisplayMode != 1) {
									this.rowBounds = this.rowBoundsG;
									this.colBounds = this.colBoundsI;
								}

								this.keyLabels = this.numericKeysC;
							}

							this.layoutVariant = 1;
							// Rebuilds both buffers from the newly chosen tables so the drawn keys
							// and the hit-testing match.
							this.createBuffers();
							this.invalidate();
							return true;
						// unloadScreen runs before the value is copied back, so the source editor
						// and the owner see the restored font, colour and mode. Select and list
						// values are copied through setValue, and any other type through setText.
						// The owner is prepared before being shown.
						case '$':
							this.editor.clear();
							this.unloadScreen();
							if (this.type == 2) {
								((SelectEditor) this.originalEditor)
										.setValue(((SelectEditor) this.editor).getValue());
							} else if (this.type == 3) {
								((ListEditor) this.originalEditor)
										.setValue(((ListEditor) this.editor).getValue());
							} else {
								this.originalEditor.setText(this.editor
										.getText());
							}

							this.owner.prepare();
							navigator.show(this.owner);
							this.owner.invalidate();
							return true;
						// Switches to the letter tables, following the same platform and
						// LatinEditor choices as the constructor's letter branch.
						case '@':
							if (this.savedDisplayMode == 1) {
								this.rowBounds = this.rowBoundsA;
								this.colBounds = this.colBoundsA;
							} else {
								this.rowBounds = this.rowBoundsD;
								this.colBounds = this.colBoundsE;
							}

							this.keyLabels = this.arabicLowerKeys;
							if (DeviceConfig.platform == 3) {
								this.keyLabels = this.upperKeys;
							} else if (DeviceConfig.platform == 2
									|| this.editor instanceof LatinEditor) {
								if (this.savedDisplayMode == 1) {
									this.colBounds = this.colBoundsD;
									this.rowBounds = this.rowBoundsC;
									this.keyLabels = this.latinKeys;
								} else {
									this.colBounds = this.colBoundsH;
									this.rowBounds = this.rowBoundsF;
									this.keyLabels = this.latinKeys;
								}
							} else if (DeviceConfig.platform == 1) {
								this.keyLabels = this.arabicAltKeys;
								this.colBounds = this.savedDisplayMode == 1 ? this.colBoundsC
										: this.colBoundsG;
							}

							this.layoutVariant = 0;
							this.createBuffers();
							this.invalidate();
							return true;
						case '^':
							this.editor.backspace();
							break;
						default:
							// types 1 to 3 accept digits only
							if (this.type != 1 && this.type != 2
									&& this.type != 3 || pressed >= '0'
									&& pressed <= '9') {
								this.editor.append(pressed);
							}
						}

						// Only the field is refreshed here; the keyboard itself comes back through
						// the invalidate called above.
						this.drawOverlay(this.paintBuffer());
						this.flushBuffer();
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public final void handleEvent(Event event) {
	}
}
