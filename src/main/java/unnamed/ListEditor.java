package unnamed;

/**
 * The position of an entry in a list, from 0: the button right of the field moves to the next
 * entry.
 */
public class ListEditor extends SelectEditor {
	public ListEditor(Region area, TextFont font, String title, int value) {
		super(area, font, title, value);
	}
}
