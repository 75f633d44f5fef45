package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A text row of an ItemScroller: a paragraph whose words are wrapped into rows set from right to
 * left under one blank row, so row r, counted from 1, starts r row pitches below the top. Its
 * words can be selected. While the start is being chosen the cursor and the selection start move
 * together; activate() fixes the start, after which the cursor alone moves, never before the
 * start, and the words from the start to the cursor are selected. Highlights applied from a
 * SelectionBox stay until restore().
 */
public final class TextRow extends ListItem {
    private static final int TEXT_COLOR = 0x202020;
    private static final int SELECTED_COLOR = 0x9FC5F0;
    // Space left at both ends of a row
    private static final int MARGIN = 6;

    // Set when the row is added to an ItemScroller
    public boolean inList;
    // Set by a move that left the row backwards; the previous text row takes the cursor
    public boolean atFirst;
    // Set by a move that left the row forwards; the next text row takes the cursor
    public boolean atLast;
    // Pixels between two rows of text
    public int rowSpacing = 4;
    private final TextFont font;
    private final short[][] words;
    private final short[] space;
    // Row of each word, counted from 1, and its left edge from the left of bounds
    private int[] wordRow;
    private int[] wordX;
    // Index of the first word of each row; rowStart[rows + 1] is the number of words
    private int[] rowStart;
    private int rows;
    // Selection start and cursor as word indices, -1 when not placed
    private int start = -1;
    private int cursor = -1;
    // True once activate() has fixed the start
    private boolean active;
    // Applied highlights, each {first word, last word, colour}
    private final Vector highlights = new Vector();

    /**
     * The row keeps area, the list's area, as its own bounds; the text is wrapped to its width, or
     * to its height when rotated.
     */
    public TextRow(TextFont font, String text, Region area) {
        this.font = font;
        this.bounds = new Region(area.x, area.y, area.width, area.height);
        this.space = font.prepare(" ");
        Vector split = new Vector();
        int from = 0;
        while (from < text.length()) {
            int end = text.indexOf(' ', from);
            if (end < 0) end = text.length();
            if (end > from) split.addElement(font.prepare(text.substring(from, end)));
            from = end + 1;
        }
        words = new short[split.size()][];
        split.copyInto(words);
    }

    /**
     * Wraps the words once, the first word of a row at its right end.
     */
    private void layout() {
        if (wordRow != null) return;
        int length = rotated ? bounds.height : bounds.width;
        int gap = font.getWidth(space);
        wordRow = new int[words.length];
        wordX = new int[words.length];
        rowStart = new int[words.length + 2];
        int right = 0;
        for (int i = 0; i < words.length; i++) {
            int w = font.getWidth(words[i]);
            // A word that doesn't fit starts the next row; a row's first word stays even if too long.
            if (rows == 0 || right - w < MARGIN) {
                rows++;
                rowStart[rows] = i;
                right = length - MARGIN;
            }
            wordRow[i] = rows;
            wordX[i] = right - w;
            right -= w + gap;
        }
        rowStart[rows + 1] = words.length;
    }

    public int getRowHeight() {
        return font.getHeight();
    }

    private int pitch() {
        return getRowHeight() + rowSpacing;
    }

    /**
     * The blank row and the rows of text.
     */
    public int getPreferredHeight() {
        layout();
        return (rows + 1) * pitch();
    }

    private int rowOf(int word) {
        layout();
        return wordRow[word];
    }

    /**
     * The row of the selection start, or 1 when none is placed.
     */
    public int getSelectionRow() {
        return start < 0 ? 1 : rowOf(start);
    }

    /**
     * The row of the cursor, or 1 when none is placed.
     */
    public int getCursorRow() {
        return cursor < 0 ? 1 : rowOf(cursor);
    }

    /**
     * Places the cursor on the first word of row; false when the row doesn't exist.
     */
    public boolean selectRow(int row) {
        layout();
        if (row < 1 || row > rows) return false;
        atFirst = false;
        atLast = false;
        place(rowStart[row]);
        return true;
    }

    public void focusStart() {
        atFirst = false;
        atLast = false;
        place(0);
    }

    public void focusEnd() {
        atFirst = false;
        atLast = false;
        place(words.length - 1);
    }

    /**
     * Moves the cursor to word; the start goes with it until activate(), after which the cursor
     * stays at or after the start.
     */
    private void place(int word) {
        cursor = active ? Math.max(start, word) : word;
        if (!active) start = cursor;
    }

    public void moveUp(boolean hasPrev) {
        int row = cursor < 0 ? 1 : rowOf(cursor);
        back(row > 1 ? Math.min(rowStart[row - 1] + cursor - rowStart[row], rowStart[row] - 1) : -1, hasPrev);
    }

    public void moveDown(boolean hasNext) {
        int row = cursor < 0 ? rows : rowOf(cursor);
        forward(row < rows ? Math.min(rowStart[row + 1] + cursor - rowStart[row], rowStart[row + 2] - 1) : words.length, hasNext);
    }

    /**
     * Left is forwards: the words run from right to left.
     */
    public void moveLeft(boolean hasNext) {
        forward(cursor + 1, hasNext);
    }

    public void moveRight(boolean hasPrev) {
        back(cursor - 1, hasPrev);
    }

    /**
     * Moves the cursor back to word. Past the first word the cursor leaves for the previous text
     * row, if there is one, and this row is cleared; once active only when the selection began at
     * the first word, where it goes on from the row before. Otherwise it stops at the first word it
     * may take. A row without a cursor lets it pass.
     */
    private void back(int word, boolean hasPrev) {
        atFirst = false;
        atLast = false;
        int lowest = active ? start : 0;
        if (cursor < 0) {
            atFirst = hasPrev;
        } else if (word >= lowest) {
            place(word);
        } else if (hasPrev && lowest == 0) {
            clearSelection();
            atFirst = true;
        } else {
            place(lowest);
        }
    }

    /**
     * Moves the cursor on to word. Past the last word it leaves for the next text row, if there is
     * one: while the start is chosen this row is cleared, once active the row stays selected to
     * its end, so from the last row the cursor first goes to the last word. Otherwise it stops at
     * the last word. A row without a cursor lets it pass.
     */
    private void forward(int word, boolean hasNext) {
        atFirst = false;
        atLast = false;
        if (cursor < 0) {
            atLast = hasNext;
        } else if (word < words.length) {
            place(word);
        } else if (hasNext && (!active || cursor == words.length - 1)) {
            if (!active) clearSelection();
            atLast = true;
        } else {
            place(words.length - 1);
        }
    }

    /**
     * Fixes the selection start at the cursor, or at the first word when none is placed. A row
     * already active keeps its start.
     */
    public void activate() {
        if (start < 0) place(0);
        active = true;
    }

    public boolean isStarted() {
        return start >= 0;
    }

    /**
     * Selects on to the last word.
     */
    public void complete() {
        place(words.length - 1);
    }

    public void clearSelection() {
        start = -1;
        cursor = -1;
        active = false;
    }

    /**
     * Places the cursor on the word nearest to x in the row at y, y measured from the row's top.
     */
    public void pointerAt(int x, int y) {
        layout();
        int row = Math.max(1, Math.min(rows, y / pitch()));
        int nearest = rowStart[row];
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = rowStart[row]; i < rowStart[row + 1]; i++) {
            int left = bounds.x + wordX[i];
            int distance = x < left ? left - x : Math.max(0, x - left - font.getWidth(words[i]));
            if (distance < nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        place(nearest);
    }

    /**
     * The selected words, or null when nothing is placed.
     */
    public SelectionBox takeSelection() {
        return start < 0 ? null : new SelectionBox(start, cursor);
    }

    /**
     * Highlights the words range[0] to range[1] in colour.
     */
    public void applySelection(int[] range, int colour) {
        highlights.addElement(new int[] {range[0], range[1], colour});
    }

    /**
     * Takes all highlights away.
     */
    public void restore() {
        highlights.removeAllElements();
    }

    /**
     * Paints the rows with their top at y. Rotated, the rows are drawn upright into an image that
     * is turned so they run down the list area, the row's right edge mirrored from the area's
     * right edge like the other rows.
     */
    public void paint(Graphics g, int y, int x) {
        layout();
        if (rotated) {
            Image image = Image.createImage(bounds.height, getPreferredHeight());
            paintWords(image.getGraphics(), 0, 0);
            drawSideways(g, image, bounds.getRight() - (y - bounds.y), bounds.y, Graphics.TOP | Graphics.RIGHT);
        } else {
            paintWords(g, bounds.x, y);
        }
    }

    private void paintWords(Graphics g, int left, int top) {
        int pitch = pitch();
        int gap = font.getWidth(space);
        font.setTextColor(TEXT_COLOR);
        for (int i = 0; i < words.length; i++) {
            int wordLeft = left + wordX[i];
            int wordTop = top + wordRow[i] * pitch;
            int width = font.getWidth(words[i]);
            int colour = colourOf(i);
            if (colour != -1) {
                g.setColor(colour);
                g.fillRect(wordLeft - gap / 2, wordTop - rowSpacing / 2, width + gap, pitch);
            }
            font.drawText(g, wordTop - font.getHeight() / 2, wordLeft + width / 2, words[i]);
        }
    }

    /**
     * The selection's colour, else the last applied highlight's, else -1.
     */
    private int colourOf(int word) {
        if (start >= 0 && word >= start && word <= cursor) return SELECTED_COLOR;
        for (int i = highlights.size() - 1; i >= 0; i--) {
            int[] highlight = (int[]) highlights.elementAt(i);
            if (word >= highlight[0] && word <= highlight[1]) return highlight[2];
        }
        return -1;
    }
}
