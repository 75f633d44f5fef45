/*
 * Runs the app in the emulator through Phone and checks the main screen on real key presses, taps
 * and drags, with each test starting on all six rows. Keys go by the codes Phone maps: -1 up, -2
 * down, -5 select, -6 and -7 the soft keys, and '*' and '#' jump to the ends. Rows are found on
 * the screen with rowY, and what is drawn is compared by reading pixels before and after. One test
 * restarts the app on the small device and then returns to the large one. Another builds a list
 * over its own image, with no background image.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import sama.framework.app.Application;
import sama.framework.app.Screen;
import sama.framework.app.ScreenMode;

/**
 * The start and the main screen's list, run in the emulator on real keys and taps.
 */
public class MainScreenTest {
    private MainScreen main;
    private ScrollableList list;

    @Before
    public void setUp() {
        main = Phone.startOnAllRows();
        list = main.contentView;
    }

    /** Where the middle of row i of the window is on the screen. */
    private int rowY(int i) {
        // With region.y 80 and itemHeight 50, row 2 is at 80 + 100 + 25 = 205.
        return list.region.y + i * list.itemHeight + list.itemHeight / 2;
    }

    @Test
    public void startShowsTheMainScreen() {
        // Phone.start() uses the large device, so the app lays out at 360x640 in screen mode 2.
        assertEquals(360, Screen.getWidth());
        assertEquals(640, Screen.getHeight());
        assertEquals(2, ScreenMode.current);
        assertEquals(0, DeviceConfig.platform);
        assertFalse(Application.tgu.alternateIcons);
        assertEquals(6, list.getItemCount());
        assertNotNull(list.getSelectedItem().icon);
    }

    @Test
    public void startAtTheSmallSizeLaysOutForIt() {
        // A different device makes Phone destroy the app and start it again, so the finally block
        // starts the large device once more for the tests that follow.
        Phone.start(Phone.SMALL);
        try {
            assertEquals(1, ScreenMode.current);
            ScrollableList small = ((MainScreen) Phone.current()).contentView;
            assertEquals(240, small.region.width);
            // The list shows as many whole rows as fit in 280 pixels.
            assertEquals(280 / small.itemHeight, small.visibleCount);
        } finally {
            Phone.start();
        }
    }

    @Test
    public void downAndUpWrapAtBothEnds() {
        Phone.key(-2);
        assertEquals(1, list.selectedIndex);
        // From row 1 the first up goes to row 0 and the second wraps to row 5, the last of six.
        Phone.key(-1);
        Phone.key(-1);
        assertEquals(5, list.selectedIndex);
        Phone.key(-2);
        assertEquals(0, list.selectedIndex);
    }

    @Test
    public void pageJumpsStopAtTheEnds() {
        Phone.key('*');
        assertEquals(5, list.selectedIndex);
        // A second page jump at the last row stays there.
        Phone.key('*');
        assertEquals(5, list.selectedIndex);
        Phone.key('#');
        assertEquals(0, list.selectedIndex);
    }

    @Test
    public void aTapOnARowRunsTheTapPathUntilTheScrollBarShows() {
        // The strip at row 6, below the six rows, is read while it is still empty.
        int[] empty = Phone.pixels(0, rowY(6) - 8, 100, 16);
        // Each tap on the first row adds one row, until there are more rows than the window shows.
        while (list.getItemCount() <= list.visibleCount) {
            int count = list.getItemCount();
            Phone.tap(100, rowY(0));
            assertEquals(count + 1, list.getItemCount());
        }
        // The new rows and the scroll bar show at once, with no key pressed.
        assertFalse(Arrays.equals(empty, Phone.pixels(0, rowY(6) - 8, 100, 16)));
        assertNotNull(list.scrollBar);
        // The scroll bar sits at the list's left edge, so its first pixel has the bar's colour.
        int[] bar = Phone.pixels(list.region.x, list.region.y, ScrollBar.WIDTH, 1);
        assertEquals(0xD98543, bar[0] & 0xFFFFFF);
    }

    @Test
    public void aDragMovesTheRowsAndSettlesOnARow() {
        // Four rows more than the window holds, so a drag has room to scroll.
        while (list.getItemCount() < list.visibleCount + 4) {
            main.localizeItem(new MenuItem("Row", null, null));
        }
        Phone.sync();
        Phone.press(100, rowY(5));
        Phone.drag(100, rowY(5) - list.itemHeight);
        // A drag of 2.4 rows that is then released settles on whole row 2, with no pixel offset
        // left.
        Phone.drag(100, rowY(5) - list.itemHeight * 12 / 5);
        Phone.release(100, rowY(5) - list.itemHeight * 12 / 5);
        assertEquals(2, list.scrollIndex);
        assertEquals(0, list.pixelOffset);
        // Dragging down by seven rows goes past the top, and the list stops at row 0.
        Phone.press(100, rowY(2));
        Phone.drag(100, rowY(9));
        Phone.release(100, rowY(9));
        assertEquals(0, list.scrollIndex);
    }

    @Test
    public void rowHitTestingIncludesTheListsEdges() {
        Region r = list.region;
        // Both the left and the right edge are inside the list, one pixel past the right edge is
        // not, and the space below the sixth row holds no row.
        assertTrue(list.selectItemAt(r.x, r.y));
        assertTrue(list.selectItemAt(r.getRight(), r.y));
        assertFalse(list.selectItemAt(r.getRight() + 1, r.y));
        assertFalse(list.selectItemAt(r.x, r.y + list.itemHeight * 6));
        assertFalse(list.selectItemAt(r.x, r.bottom() + 1));
    }

    @Test
    public void aLongRowSlidesUntilTheSelectionMoves() {
        // Four down keys select row 4, whose text is long enough to slide.
        for (int i = 0; i < 4; i++) {
            Phone.key(-2);
        }
        int y = rowY(4);
        int[] start = Phone.pixels(30, y - 8, 320, 16);
        try {
            Thread.sleep(2500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // After 2.5 seconds the row's pixels have changed, so its text has moved.
        assertFalse(Arrays.equals(start, Phone.pixels(30, y - 8, 320, 16)));
        // Once the selection moves to the next row, the old row's pixels stay the same across half
        // a second.
        Phone.key(-2);
        int[] stopped = Phone.pixels(30, y - 8, 320, 16);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertArrayEquals(stopped, Phone.pixels(30, y - 8, 320, 16));
    }

    @Test
    public void aListWithoutABackgroundImageFillsItAndMovesTheSelection() {
        Image screen = Image.createImage(200, 200);
        // With null in place of a background image, refresh fills the list with backgroundColor,
        // as the corner pixel shows.
        ScrollableList bare = new ScrollableList(screen.getGraphics(), new Region(0, 0, 200, 200),
                list.itemStyle, null, Resources.image("row"), Resources.image("marker"));
        for (int i = 0; i < 3; i++) {
            bare.addItem(new Entry("Row " + i));
        }
        bare.refresh();
        int[] corner = new int[1];
        screen.getRGB(corner, 0, 1, 199, 199, 1, 1);
        assertEquals(ScrollableList.backgroundColor, corner[0] & 0xFFFFFF);
        // Three rows are enough for scrollForward to move the selection from 0 to 1.
        bare.scrollForward(false);
        assertEquals(1, bare.selectedIndex);
    }

    @Test
    public void theMenuOpensMovesAndCloses() {
        // A tap at the bottom left opens the menu, and a second tap there closes it.
        Phone.tap(10, Screen.getHeight() - 5);
        assertTrue(main.menu.isOpen());
        Phone.key(-2);
        Phone.key(-1);
        Phone.key(-1);
        assertEquals("Sound", main.menu.getSelected().text);
        // -7 closes the open menu, and -6 opens it again.
        Phone.key(-7);
        assertFalse(main.menu.isOpen());
        Phone.key(-6);
        assertTrue(main.menu.isOpen());
        Phone.tap(10, Screen.getHeight() - 5);
        assertFalse(main.menu.isOpen());
    }
}
