package unnamed;

/**
 * A number field. One that clamps keeps the number set by setText within minValue and maxValue.
 */
public class ExtendedEditor extends TextEditor {
	public int minValue;
	public int maxValue = Integer.MAX_VALUE;
	private final boolean clamps;

	public ExtendedEditor(Region area, TextFont font, String title,
			String text, boolean clamps) {
		super(area, font, title, text, null);
		this.clamps = clamps;
	}

	/**
	 * The number the text reads as, within the range: an empty text is minValue and a number too
	 * long to read is maxValue.
	 */
	public int getValue() {
		String text = getText();
		int value;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			value = text.length() == 0 ? this.minValue : this.maxValue;
		}
		return Math.max(this.minValue, Math.min(this.maxValue, value));
	}

	public void setText(String text) {
		super.setText(text);
		if (this.clamps) {
			super.setText(String.valueOf(getValue()));
		}
	}
}
