package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A field for Latin text: TextInputScreen opens it on the Latin letters, in the bitmap font.
 */
public class LatinEditor extends TextEditor {
	public LatinEditor(Region area, TextFont font, String title, String text, Image icon) {
		super(area, font, title, text, icon);
	}
}
