/*
 * Drives the scroller screen through the Phone helper as a user would, with menu commands, key
 * codes, taps and drags. It then checks the result by reading pixels from the screen's offscreen
 * image and by reading scroller state, some of it through reflection. Each test calls open, which
 * starts the phone, backs out of a scroller screen an earlier test left in front, and chooses
 * Scroller again from the menu. The colour constants are the fill colours of the rows' images and
 * of the selection and highlight marks; find turns them into bounding boxes, and pixel samples the
 * image around them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import sama.framework.app.Screen;

/**
 * The scroller screen as the main screen's options menu opens it. Rows of /scroller.txt: 0 head,
 * 1 small image, 2 text, 3 wide image, 4 head, 5 large image, 6 text, 7 head, 8 text, 9 tall
 * image, 10 text.
 */
public class ScrollerScreenTest {
    /**
     * Colours are compared as 24-bit RGB values, because find and pixel both mask off the alpha
     * byte before comparing.
     */
    private static final int BACKGROUND = 0xF2EBDD;
    private static final int SMALL = 0x9DB4C0;
    private static final int WIDE = 0xC9A66B;
    private static final int LARGE = 0xB08CB8;
    private static final int SELECTED = 0x9FC5F0;
    private static final int HIGHLIGHT = 0xFFE066;

    private static ScrollerScreen open() throws Exception {
        Phone.start();
        // Going Back first makes sure the Scroller command is chosen from the main screen's menu,
        // not from a scroller screen a previous test left open.
        if (Phone.current() instanceof ScrollerScreen) {
            Phone.menu("Back");
        }
        Phone.menu("Scroller");
        return (ScrollerScreen) Phone.current();
    }

    /** Where the scroller's view starts in its content. */
    private static int position(ScrollerScreen s) {
        return ItemScroller.totalOffsetBeforeOf(s.scroller);
    }

    /** The smallest box {left, top, right, bottom} around the pixels of colour, or null. */
    private static int[] find(ScrollerScreen s, int colour) {
        // Reads the whole offscreen image once with scanlength w, so entry i is pixel (i % w, i /
        // w); with w = 240, i = 485 is x 5, y 2.
        Image image = s.offscreen;
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        int[] box = null;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != colour) continue;
            int x = i % w;
            int y = i / w;
            // The first match seeds the box as a single point, which the min and max lines below
            // then leave unchanged for that pixel.
            if (box == null) box = new int[] {x, y, x, y};
            box[0] = Math.min(box[0], x);
            box[1] = Math.min(box[1], y);
            box[2] = Math.max(box[2], x);
            box[3] = Math.max(box[3], y);
        }
        return box;
    }

    private static int pixel(ScrollerScreen s, int x, int y) {
        int[] rgb = new int[1];
        // Reads a single pixel with scanlength 1 and masks off alpha so it compares with the
        // 24-bit constants.
        s.offscreen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static String title(ScrollerScreen s) {
        StringBuffer text = new StringBuffer();
        // s.title holds character codes, which are cast one by one to build the string.
        for (int i = 0; i < s.title.length; i++) text.append((char) s.title[i]);
        return text.toString();
    }

    @Test
    public void rowsDrawOverTheBackground() throws Exception {
        ScrollerScreen s = open();
        // The small image is located by its fill colour; the pixels just left of its box and just
        // right of it must be background.
        int[] small = find(s, SMALL);
        assertNotNull(small);
        assertEquals(BACKGROUND, pixel(s, small[0] - 1, small[1]));
        assertEquals(BACKGROUND, pixel(s, small[2] + 1, small[3]));
    }

    @Test
    public void anImageLargerThanTheScreenIsScaledToFit() throws Exception {
        ScrollerScreen s = open();
        while (s.scroller.getTopIndex() < 5) Phone.key(-2);
        // Once row 5, the large image, is the top row, its drawn height is the visible box height
        // plus the scroller's getOffset.
        int[] large = find(s, LARGE);
        int width = large[2] - large[0] + 1;
        int height = large[3] - large[1] + 1 + s.scroller.getOffset();
        // The scaled image must fit the screen width less 20, and the height left after the
        // reserved area less 50.
        assertTrue(width <= Screen.getWidth() - 20);
        assertTrue(height <= Screen.getHeight() - Layout.getReservedHeight() - 50);
        // 480 by 900, the proportions kept
        assertEquals(900 * width / 480, height, 3);
        // Laid out again, the row keeps the scaled image's height.
        ImageView row = (ImageView) ((Vector) field(s.scroller, "items")).elementAt(5);
        // setBounds lays the row out again with its own x and width, and its height must stay the
        // scaled one.
        int rowHeight = row.getHeight();
        row.setBounds(row.bounds.x, row.bounds.width);
        assertEquals(rowHeight, row.getHeight());
    }

    @Test
    public void upAndDownScrollByTheStepFromTheTopTo50PastTheEnd() throws Exception {
        ScrollerScreen s = open();
        // One press of -2 from the top moves exactly one step; two presses of -1 then give 0, so
        // the view stops at the top instead of going negative.
        Phone.key(-2);
        assertEquals(ItemScroller.SCROLL_STEP, position(s));
        Phone.key(-1);
        Phone.key(-1);
        assertEquals(0, position(s));
        // Presses -2 until a press no longer changes the position, that is, until the view reaches
        // its limit.
        for (int last = -1; last != position(s);) {
            last = position(s);
            Phone.key(-2);
        }
        // The limit is the total height plus 50 less the visible height, reached within one step:
        // with a total of 2000 and 400 visible, end is 1650 and the position must be 1650 to 1650
        // + step - 1.
        int end = ItemScroller.getTotalHeight(s.scroller) + 50 - s.scroller.visibleHeight();
        assertTrue(position(s) >= end);
        assertTrue(position(s) < end + ItemScroller.SCROLL_STEP);
    }

    @Test
    public void aDragMovesTheRowsAndStopsAtRelease() throws Exception {
        ScrollerScreen s = open();
        // Presses 20 pixels above the list area's bottom, then drags 100 pixels up in two moves.
        int x = s.listArea.width / 2;
        int y = s.listArea.bottom() - 20;
        Phone.press(x, y);
        Phone.drag(x, y - 20);
        Phone.drag(x, y - 100);
        // The position may change after drag returns, so this polls up to 50 times at 20 ms for it
        // to reach 100, the dragged distance.
        for (int i = 0; i < 50 && position(s) != 100; i++) Thread.sleep(20);
        assertEquals(100, position(s));
        // After release, one key press must leave the position exactly one step past 100, and it
        // stays there 100 ms later, so nothing keeps moving it after the finger lifts.
        Phone.release(x, y - 100);
        Phone.key(-2);
        Thread.sleep(100);
        assertEquals(100 + ItemScroller.SCROLL_STEP, position(s));
    }

    @Test
    public void theScrollBarShowsWhereTheViewIs() throws Exception {
        ScrollerScreen s = open();
        // Samples one pixel column ScrollBar.WIDTH / 2 from the list area's left, down the area's
        // whole height.
        int x = s.listArea.x + ScrollBar.WIDTH / 2;
        int[] before = new int[s.listArea.height];
        s.offscreen.getRGB(before, 0, 1, x, s.listArea.y, 1, before.length);
        // The top pixel of that column is not background at the start, and ten steps down must
        // change the column's pixels.
        assertTrue((before[0] & 0xFFFFFF) != BACKGROUND);
        for (int i = 0; i < 10; i++) Phone.key(-2);
        int[] after = new int[before.length];
        s.offscreen.getRGB(after, 0, 1, x, s.listArea.y, 1, after.length);
        assertFalse(java.util.Arrays.equals(before, after));
    }

    @Test
    public void rotateRunsTheRowsSidewaysAndRemapsTheArrows() throws Exception {
        ScrollerScreen s = open();
        // Rotate replaces the scroller object, and the wide image is then drawn 100 wide by 200
        // tall.
        ItemScroller upright = s.scroller;
        Phone.menu("Rotate");
        assertNotSame(upright, s.scroller);
        int[] wide = find(s, WIDE);
        assertEquals(100, wide[2] - wide[0] + 1);
        assertEquals(200, wide[3] - wide[1] + 1);
        // In the rotated scroller -3 advances one step and -4 goes back to 0, while -2 followed by
        // -1 leaves the position at one step.
        Phone.key(-3);
        assertEquals(ItemScroller.SCROLL_STEP, position(s));
        Phone.key(-2);
        Phone.key(-1);
        assertEquals(ItemScroller.SCROLL_STEP, position(s));
        Phone.key(-4);
        assertEquals(0, position(s));
    }

    @Test
    public void selectArrowsFireAndTapsPickThePlaceAndBackLeaves() throws Exception {
        ScrollerScreen s = open();
        // Select puts the scroller into selecting mode, marking the current place in the SELECTED
        // colour.
        Phone.menu("Select");
        assertTrue(s.scroller.selecting);
        // The first word of the first text row, at the right end of its row
        int[] first = find(s, SELECTED);
        // Key -3 moves the mark to a place lying wholly left of the first mark.
        Phone.key(-3);
        int[] second = find(s, SELECTED);
        assertTrue(second[2] < first[0]);
        // A tap 12 pixels into the list area, at the first mark's mid height, moves the mark
        // further left.
        Phone.tap(s.listArea.x + 12, (first[1] + first[3]) / 2);
        int[] tapped = find(s, SELECTED);
        assertTrue(tapped[0] < second[0]);
        // Fixed there, the start stays while Left extends the selection onto the next line.
        Phone.key(-5);
        Phone.key(-3);
        int[] extended = find(s, SELECTED);
        assertEquals(tapped[1], extended[1]);
        assertTrue(extended[3] > tapped[3]);
        // Key -7 ends selecting and removes the mark from the image.
        Phone.key(-7);
        assertFalse(s.scroller.selecting);
        assertNull(find(s, SELECTED));
    }

    @Test
    public void theSelectionMovesAcrossTextRows() throws Exception {
        ScrollerScreen s = open();
        Phone.menu("Select");
        for (int i = 0; i < 40; i++) Phone.key(-2);
        // While choosing, the place leaves each row for the next, up to the last word.
        Vector boxes = s.scroller.collectSelectionBoxes();
        // With no start fixed, the collected boxes are a single empty box, start equal to end, at
        // the place.
        assertEquals(1, boxes.size());
        SelectionBox last = (SelectionBox) boxes.elementAt(0);
        assertEquals(10, last.itemIndex);
        assertEquals(last.start, last.end);

        // A fresh screen, where -5 fixes the start before the place moves, so the boxes cover rows
        // 2, 6, 8 and 10, each from offset 0.
        s = open();
        Phone.menu("Select");
        Phone.key(-5);
        for (int i = 0; i < 40; i++) Phone.key(-2);
        // Once fixed, every text row from the start to the last word is selected.
        boxes = s.scroller.collectSelectionBoxes();
        int[] rows = {2, 6, 8, 10};
        assertEquals(rows.length, boxes.size());
        for (int i = 0; i < rows.length; i++) {
            SelectionBox box = (SelectionBox) boxes.elementAt(i);
            assertEquals(rows[i], box.itemIndex);
            assertEquals(0, box.start);
        }
        // The last box ends where the unfixed place ended, at the last word.
        assertEquals(last.end, ((SelectionBox) boxes.elementAt(3)).end);

        // Entered with the view past row 2's last line, the selection starts on row 6's first
        // word, and Up goes back to row 2.
        s = open();
        TextRow two = (TextRow) ((Vector) field(s.scroller, "items")).elementAt(2);
        // pitch is one line plus its spacing; the loop stops once row 2 is on top with the offset
        // at least its height less one pitch, e.g. height 100 and pitch 20 stop it at 80 or more,
        // within 20 presses.
        int pitch = two.getRowHeight() + two.rowSpacing;
        for (int i = 0; i < 20 && (s.scroller.getTopIndex() < 2
                || ItemScroller.offsetOf(s.scroller) < two.getHeight() - pitch); i++) {
            Phone.key(-2);
        }
        // The loop must have ended with row 2 still the top row.
        assertEquals(2, s.scroller.getTopIndex());
        Phone.menu("Select");
        Phone.key(-1);
        assertEquals(2, ((SelectionBox) s.scroller.collectSelectionBoxes().elementAt(0)).itemIndex);
    }

    @Test
    public void highlightAppliesTheCollectedBoxesUntilClear() throws Exception {
        ScrollerScreen s = open();
        Phone.menu("Select");
        // -5 fixes the start and -3 extends it; Highlight then ends selecting and repaints the
        // same horizontal span in HIGHLIGHT until Clear removes it.
        Phone.key(-5);
        Phone.key(-3);
        int[] selected = find(s, SELECTED);
        Phone.menu("Highlight");
        assertFalse(s.scroller.selecting);
        assertNull(find(s, SELECTED));
        int[] highlighted = find(s, HIGHLIGHT);
        assertEquals(selected[0], highlighted[0]);
        assertEquals(selected[2], highlighted[2]);
        Phone.menu("Clear");
        assertNull(find(s, HIGHLIGHT));
    }

    @Test
    public void goToRowPutsTheRowTypedAtTheTop() throws Exception {
        ScrollerScreen s = open();
        // Go to row opens the text input screen; typing 7 and tapping $ returns to this screen
        // with row 7, a heading, at the top, and the title becomes that heading.
        Phone.menu("Go to row");
        Screen keyboard = Phone.current();
        assertTrue(keyboard instanceof TextInputScreen);
        tapKey(keyboard, '7');
        tapKey(keyboard, '$');
        assertEquals(s, Phone.current());
        assertEquals(7, s.scroller.getTopIndex());
        assertEquals("Text", title(s));
    }

    @Test
    public void theTitleIsTheFirstHeadingFromTheTop() throws Exception {
        ScrollerScreen s = open();
        // At the top the title is row 0's heading; with row 1 on top, the first heading from there
        // down is row 4's.
        assertEquals("Images", title(s));
        while (s.scroller.getTopIndex() < 1) Phone.key(-2);
        assertEquals("Large image", title(s));
    }

    /** Taps the keyboard's key labelled c. */
    private static void tapKey(Screen keyboard, char c) throws Exception {
        // rowBounds holds row edges and colBounds each row's column edges, both relative to
        // keyboardArea, so key k of row r spans columns[r][k] to columns[r][k + 1] and the tap
        // lands at that cell's centre.
        Region area = (Region) field(keyboard, "keyboardArea");
        int[] rows = (int[]) field(keyboard, "rowBounds");
        int[][] columns = (int[][]) field(keyboard, "colBounds");
        char[][] labels = (char[][]) field(keyboard, "keyLabels");
        for (int r = 0; r < labels.length; r++) {
            for (int k = 0; k < labels[r].length; k++) {
                if (labels[r][k] == c) {
                    Phone.tap(area.x + (columns[r][k] + columns[r][k + 1]) / 2,
                            area.y + (rows[r] + rows[r + 1]) / 2);
                    return;
                }
            }
        }
        // The first matching label is tapped; a label absent from the current layout fails the
        // test.
        throw new IllegalArgumentException("no key " + c);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
