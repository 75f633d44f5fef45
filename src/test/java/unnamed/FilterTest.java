/*
 * Each test starts on the main screen with all its rows and no filter, and keeps the list's
 * visibleCount from that state. search opens the Search keyboard, taps '^' until the field is
 * empty, types the keys and confirms with '$', then expects the main screen back. The tests check
 * which rows a search keeps, where the filter field and the list then sit, the spinner shown when
 * no row matches, and what an empty search restores. The last one sets the filter text directly,
 * with no keyboard.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Filtering the main screen's list with the text typed on the keyboard its Search command opens.
 */
public class FilterTest {
    private MainScreen main;
    private ScrollableList list;
    private int fullRows;

    @Before
    public void setUp() {
        main = Phone.startOnAllRows();
        list = main.contentView;
        fullRows = list.visibleCount;
    }

    /** Types the keys on the Search keyboard and confirms. */
    private void search(String keys) throws Exception {
        Phone.menu("Search");
        // The field may still hold an earlier search, so it is emptied before typing.
        while (TextInputScreenTest.text().length() > 0) {
            TextInputScreenTest.tapKey('^');
        }
        for (int i = 0; i < keys.length(); i++) {
            TextInputScreenTest.tapKey(keys.charAt(i));
        }
        TextInputScreenTest.tapKey('$');
        assertSame(main, Phone.current());
    }

    @Test
    public void aSearchShowsTheRowsThatHoldItUnderTheField() throws Exception {
        int top = list.region.y;
        search("#0");
        assertEquals(2, list.getItemCount());
        assertEquals("Select a number, 0 or more", list.getSelectedItem().text);
        assertTrue(main.filter.visible);
        assertEquals(top, main.filter.y);
        // The filter field takes the list's old top, and the list moves down by one row height.
        assertEquals(top + list.itemHeight, list.region.y);
        // A point inside the field's row must be white.
        assertEquals(0xFFFFFF, Phone.pixels(200, top + 2, 1, 1)[0] & 0xFFFFFF);
        Phone.key(-2);
        assertEquals("Sound: a 0.5 s tone", list.getSelectedItem().text);
        Phone.key(-2);
        // From the second of the two rows, a down key wraps to the first.
        assertEquals(0, list.selectedIndex);
    }

    @Test
    public void aSearchThatNothingHoldsLeavesTheSpinner() throws Exception {
        search("#7");
        assertEquals(0, list.getItemCount());
        int[] spinner = Phone.pixels(list.region.x, list.region.y, list.region.width, 60);
        boolean drawn = false;
        for (int i = 0; i < spinner.length; i++) {
            // Any pixel in the list's top 60 pixels that has the selected colour counts as the
            // spinner.
            drawn |= (spinner[i] & 0xFFFFFF) == ScrollableList.selectedColor;
        }
        assertTrue(drawn);
    }

    @Test
    public void anEmptySearchBringsEveryRowBackAndHidesTheField() throws Exception {
        int top = list.region.y;
        search("#0");
        search("");
        // All six rows come back, and the list keeps its full top and its full number of visible
        // rows.
        assertEquals(6, list.getItemCount());
        assertFalse(main.filter.visible);
        assertEquals(top, list.region.y);
        assertEquals(fullRows, list.visibleCount);
    }

    @Test
    public void theMatchKeepsCaseDropsRowsWithoutTextAndGivesUpARow() {
        // A row with null text is added so that the test can see it dropped by the filter.
        list.addItem(new Entry(null));
        main.filter.setText("s");
        // With the field showing, the window holds one row fewer.
        assertEquals(fullRows - 1, list.visibleCount);
        for (int i = 0; i < list.getItemCount(); i++) {
            String text = ((Entry) list.filteredItems.elementAt(i)).text;
            assertTrue(text, text.indexOf('s') >= 0);
        }
        assertEquals(4, list.getItemCount());
        main.filter.setText("");
        // The six rows plus the added one.
        assertEquals(7, list.getItemCount());
        assertEquals(fullRows, list.visibleCount);
    }
}
