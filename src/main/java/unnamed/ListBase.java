package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state of a list of rows shown in a region: the rows that pass the filter, the window of
 * rows on screen, the selection, and the pointer's press and drag.
 */
public abstract class ListBase {
    /** The field whose text filters the list. */
    public FilterSource filter;
    protected Vector filteredItems = new Vector();
    /** How many rows fit in the region. */
    public int visibleCount;
    /** How many rows are on screen now. */
    protected int visibleSlots;
    /** The index of the first row on screen. */
    public int scrollIndex;
    public int selectedIndex;
    public int selectedColumn;
    protected Image offscreen;
    protected boolean dirty = true;
    protected PageIndicator pageBar;
    protected ScrollBar scrollBar;
    public Region region;
    protected Image backgroundImage;
    /** The selection marker drawn while the scroll bar shows. */
    protected Image activeEndMarker;
    /** How far the rows are moved down by a drag. */
    protected int pixelOffset;
    /** When false, moving the selection draws nothing. */
    protected boolean notifyEnabled = true;
    protected boolean autoScrolling;
    protected int dragDelta;
    protected Point pressPoint;
    protected boolean dragThreadStarted;
    private final Graphics graphics;

    public ListBase(Graphics g, Region area, Image background, Image item) {
        this.graphics = g;
        this.region = area;
        this.backgroundImage = background;
        this.activeEndMarker = Resources.image("active");
    }

    public abstract void paint(Graphics g);

    protected abstract void setDragOffset(int offsetY);

    public Graphics screenGraphics() {
        return graphics;
    }

    /** Paints the list again. */
    public void refresh() {
        paint(graphics);
    }

    public boolean atStart() {
        return selectedIndex == 0;
    }

    public boolean atEnd() {
        return selectedIndex >= filteredItems.size() - 1;
    }

    public boolean isScrolling() {
        return autoScrolling;
    }

    public int getItemCount() {
        return filteredItems.size();
    }

    /** Lists that move by more than a row at a time take the step here. */
    public void setScrollStep(int step) {
    }

    /** Forgets the last press and drag. */
    public void resetTouch() {
        pressPoint = null;
        dragDelta = 0;
    }

    public void updatePress(int x, int y) {
        pressPoint = new Point(x, y);
        dragDelta = 0;
    }

    /** Moves the rows with a pointer that was pressed inside the list. */
    public void drag(int x, int y) {
        if (pressPoint != null) {
            setDragOffset(y);
        }
    }

    /**
     * Ends a drag at the pointer's release and waits until the rows have settled.
     *
     * @return true if a drag was running
     */
    public boolean activateItemAt(int x, int y) {
        pressPoint = null;
        boolean dragged = dragThreadStarted;
        while (dragThreadStarted) {
            ThreadUtil.sleep(10);
        }
        return dragged;
    }

    /** Shows the list after the selection has moved. */
    public void updateSelection() {
        refresh();
    }
}
