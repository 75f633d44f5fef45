package unnamed;

/**
 * The colour of a key, and the darker shade of it that borders the key.
 */
public final class Key {
	private final int rgb;

	public Key(int rgb) {
		this.rgb = rgb;
	}

	/** The colour with each channel at three quarters. */
	public Key shade() {
		return new Key((rgb >> 16 & 0xFF) * 3 / 4 << 16
				| (rgb >> 8 & 0xFF) * 3 / 4 << 8 | (rgb & 0xFF) * 3 / 4);
	}

	public int getRgb() {
		return rgb;
	}
}
