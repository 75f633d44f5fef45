package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A one-line text field: a title, its text and, while it is edited, a caret after the text.
 * TextInputScreen edits a copy of a field and writes the value back to it with setText.
 */
public class TextEditor {
	/** The font of a field that has none of its own. */
	public static TextFont defaultFont = DeviceConfig.getFont(Font.SIZE_MEDIUM);
	/** The colour of every field's text and caret. */
	public static int defaultColor;
	public String title;
	public boolean cursorVisible;
	/** The top of the field. */
	public int y = 40;
	/** The field's left and right edges; its text is drawn between them. */
	protected int x;
	protected int right;
	/** The font the text is drawn in, taken by update. */
	protected TextFont font;
	private final TextFont ownFont;
	private final Image icon;
	private final StringBuffer text;

	/**
	 * area, when given, places the field (its x, right edge and top) as setPosition and y do.
	 * font null draws in defaultFont. icon, when given, is drawn at the left of the text.
	 */
	public TextEditor(Region area, TextFont font, String title, String text,
			Image icon) {
		if (area != null) {
			setPosition(area.x, area.getRight());
			this.y = area.y;
		}
		this.ownFont = font;
		this.title = title;
		this.text = new StringBuffer(text);
		this.icon = icon;
		update();
	}

	public String getText() {
		return this.text.toString();
	}

	/** Replaces the text; a subclass overrides it to act on the new value. */
	public void setText(String text) {
		this.text.setLength(0);
		this.text.append(text);
	}

	public void setPosition(int x, int right) {
		this.x = x;
		this.right = right;
	}

	/** Takes the font to draw with: the field's own, or else the default as it is now. */
	public void update() {
		this.font = this.ownFont != null ? this.ownFont : defaultFont;
	}

	/**
	 * Draws the text padding pixels right of the field's left edge and dy below its top (the
	 * font adds half a line above), in defaultColor, with the caret after it when cursorVisible.
	 * A text too wide for the field is shifted left so that its end stays in view.
	 */
	public void paint(Graphics g, int padding, int dy) {
		short[] prepared = this.font.prepare(getText());
		int width = this.font.getWidth(prepared);
		int left = this.x + padding;
		int top = this.y + dy + this.font.getHeight() / 2;
		if (this.icon != null) {
			g.drawImage(this.icon, left, top, Graphics.TOP | Graphics.LEFT);
			left += this.icon.getWidth();
		}
		left -= Math.max(0, left + width - (this.right - padding));
		ClipState clip = new ClipState(g);
		clip.clipTo(new Region(this.x, this.y, this.right - this.x, dy
				+ this.font.minHeight));
		this.font.setTextColor(defaultColor);
		this.font.drawText(g, this.y + dy, left + width / 2, prepared);
		if (this.cursorVisible) {
			g.setColor(defaultColor);
			g.fillRect(left + width, top, 2, this.font.getHeight());
		}
		clip.restore();
	}

	/** Ends the editing: hides the caret. The text stays, to be read back. */
	public void clear() {
		this.cursorVisible = false;
	}

	public void backspace() {
		if (this.text.length() > 0) {
			this.text.setLength(this.text.length() - 1);
		}
	}

	public void append(char c) {
		this.text.append(c);
	}
}
