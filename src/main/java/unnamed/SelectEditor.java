package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A number of 0 or more, stepped with the button right of its field: a tap on the button adds
 * one. Typed digits set it too.
 */
public class SelectEditor extends ExtendedEditor {
	/** The width of the button, which starts at the field's right edge. */
	public static final int BUTTON_WIDTH = 15;

	public SelectEditor(Region area, TextFont font, String title, int value) {
		super(area, font, title, String.valueOf(value), true);
	}

	public void setValue(int value) {
		setText(String.valueOf(value));
	}

	/** A tap on the button, as high as a row of the font, steps the value and is the field's. */
	public boolean handlePointer(int x, int y) {
		if (x < this.right || x >= this.right + BUTTON_WIDTH || y < this.y
				|| y >= this.y + this.font.minHeight) {
			return false;
		}
		setValue(getValue() + 1);
		return true;
	}

	/** Draws the field and on the button an arrow pointing right. */
	public void paint(Graphics g, int padding, int dy) {
		super.paint(g, padding, dy);
		int middle = this.y + this.font.minHeight / 2;
		g.setColor(defaultColor);
		g.fillTriangle(this.right + 4, middle - 5, this.right + 4, middle + 5,
				this.right + 11, middle);
	}
}
