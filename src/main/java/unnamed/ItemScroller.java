package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;

/**
 * Scrollable item list with pointer drag scrolling and keyboard selection.
 */
public final class ItemScroller extends BaseScreen implements InputHandler, Runnable {

    // Scroll step in pixels per key press
    public static int SCROLL_STEP = 20;

    // Background image drawn behind the items in paintItems()
    private Image background;
    // The list of visual items (items to display)
    private Vector items;
    // Index of the first visible item in items
    private int topIndex = 0;
    // Pixel offset within items.elementAt(topIndex) — how many pixels of it are scrolled off the top
    private int offset;
    // When true, the background is filled with fillColor instead of drawing the image
    private boolean solidFill;
    // Color used when solidFill is true
    private int fillColor;
    // When true, the list runs horizontally (reversed mode)
    private boolean reversed;
    // Point where the pointer was pressed
    private Point pressPoint;
    // Distance dragged since the pointer was pressed
    private float dragDelta;
    // Offset at pointer press time — scroll position before the drag started
    private int savedOffset;
    // True while waiting for a drag operation to finish
    private boolean busy;
    // True while a drag operation is in progress
    private boolean dragging;
    // Nonzero once markDirty was called; the scroll bar is only updated then
    private int needsRefresh;
    // Cached total height (-1 = not computed yet) — total pixel height of all items
    private int cachedTotalHeight = -1;
    // Scroll bar sub-component, created on first use
    private ScrollBar scrollBar;
    // How many repaint threads are running
    private int threadActive;
    // Set to tell the repaint thread to stop
    private boolean stopRequested;
    // When true, the scroll bar is drawn after the items
    public boolean showScrollBar;
    // True when in selectable-item navigation mode — arrow keys and pointer releases go to TextRows
    public boolean selecting;
    // Index of the TextRow being selected while inSelection is set
    private int selectedIndex;
    // Index of the TextRow that holds the focus after selectCurrent
    private int focusIndex;
    // True when there's a selectable item after the current one
    private boolean hasNextSelectable;
    // True when there's a selectable item before the current one
    private boolean hasPrevSelectable;
    // True between enterSelection and selectCurrent
    private boolean inSelection;

    public ItemScroller(Graphics g, Region region, Image background) {
        super(g, region);
        this.background = background;
        this.items = new Vector();
    }

    /**
     * Appends a ListItem to the scroll list.
     * Selectable items are flagged as list members; other items take the list's x and width.
     */
    public final void addItem(ListItem item) {
        // Only the first item appended gets markFirst, and only when marksFirstItem() allows it.
        if (items.size() == 0 && marksFirstItem()) {
            item.markFirst();
        }
        if (item instanceof TextRow) {
            ((TextRow) item).inList = true;
        } else {
            // Items that aren't TextRows take the list's x and width; TextRows keep their own
            // bounds.
            item.bounds.width = bounds.width;
            item.bounds.x = bounds.x;
        }
        // setReversed only sets the flag, so items added before it never get setReversed. Call it
        // before the first addItem.
        if (reversed) item.setReversed();
        // cachedTotalHeight is not reset here. totalHeight counts only the items present when it
        // first runs, so add all items before scrolling or drawing the scroll bar.
        items.addElement(item);
    }

    /**
     * Repaints the list into the screen's graphics.
     */
    public final void refreshView() {
        paintItems(getGraphics());
    }

    /**
     * Renders visible items with offset on top of the background.
     */
    public final void paintItems(Graphics g) {
        // Draw background — skipped entirely in low memory;
        // otherwise a solid fill or the matching region of the background image
        if (!Application.hasLowMemory) {
            if (solidFill) {
                g.setColor(fillColor);
                bounds.fill(g);
            } else {
                // The source rectangle equals the destination, so the background image is drawn
                // aligned to screen coordinates.
                g.drawRegion(background, bounds.x, bounds.y, bounds.width, bounds.height, 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Starting y for first visible item (may be negative due to offset)
        int y = bounds.y - offset;

        // Set clip to content area for item rendering
        ClipState clip = new ClipState(g);
        // Clipping keeps partly scrolled items inside the list area. Restoring the clip afterwards
        // leaves later drawing unaffected.
        clip.clipTo(bounds);

        for (int i = topIndex; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            // In reversed mode, non-selectable items are positioned from the right edge
            if (reversed && !(item instanceof TextRow)) {
                // The position along the axis is mirrored from the right edge. With getRight() 240
                // and 30 px already laid out, the item is drawn at 210.
                int reverseOffset = bounds.getRight() - (y - bounds.y);
                item.paint(g, reverseOffset, bounds.x);
            } else {
                item.paint(g, y, bounds.x);
            }
            y += item.getHeight();
            // The break comes after painting, so the item crossing the bottom edge is still drawn,
            // partly clipped.
            if (y > bounds.y + bounds.height) break; // Past screen bottom — stop drawing
        }

        // Restore the previous clip
        clip.restore();

        // The scroll bar is drawn after the items, so it sits on top of them.
        if (showScrollBar) {
            updateScrollBar();
        }
    }

    /**
     * Updates scroll bar proportions once markDirty was called.
     * Lazily instantiates ScrollBar on first call.
     */
    private void updateScrollBar() {
        // needsRefresh is set only by markDirty and never cleared in this class, so once it is set
        // the bar is redrawn on every paint and scroll.
        if (needsRefresh == 0) return;

        if (scrollBar == null) {
            // Positioned at the right edge of the list
            Region barRegion = new Region(bounds.x - ScrollBar.WIDTH, bounds.y, ScrollBar.WIDTH, bounds.height);
            scrollBar = new ScrollBar(getGraphics(), barRegion, background);
            if (reversed) {
                // In reversed mode the bar runs along the list's width
                barRegion.x += ScrollBar.WIDTH;
                barRegion.y -= ScrollBar.WIDTH;
                barRegion.height = bounds.width;
                scrollBar.setReversed();
            }
        }

        // Compute scroll bar position and size
        int totalSize = totalHeight();
        int startOffset = totalOffsetBefore(); // top of visible area within total content
        int endOffset = startOffset + visibleHeight(); // bottom of visible area
        if (endOffset > totalSize) endOffset = totalSize;
        scrollBar.setRange(startOffset, endOffset, totalSize);
        scrollBar.draw();
        AppCanvas.flush();
    }

    /**
     * Sums heights of all items in items vector.
     */
    private int totalHeight() {
        // Return cached value if already computed
        if (cachedTotalHeight != -1) return cachedTotalHeight;

        // -1 is the only "not computed" marker; an empty list caches 0.
        cachedTotalHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            cachedTotalHeight += item.getHeight();
        }
        return cachedTotalHeight;
    }

    /**
     * Key handler with optional reversed-mode remapping.
     */
    public final boolean handleKey(int keyCode, boolean pressed) {
        // The base screen handles the key first. If it consumes the key, neither selection nor
        // scrolling sees it.
        if (super.handleKey(keyCode, pressed)) return true;

        // In selection mode, handle arrow keys for navigating selectable items
        if (selecting) {
            // In selecting mode every arrow key is consumed here and returns true, so it never
            // reaches the scrolling code below.
            switch (keyCode) {
                // -1=KEY_UP, -2=KEY_DOWN, -3=KEY_LEFT, -4=KEY_RIGHT
                case -4: // KEY_RIGHT
                case -3: // KEY_LEFT
                case -2: // KEY_DOWN
                case -1: // KEY_UP
                    if (inSelection) {
                        // Choosing a selection: arrow keys move between selectable items
                        TextRow item = (TextRow) items.elementAt(selectedIndex);
                        switch (keyCode) {
                            case -1: // KEY_UP
                                item.moveUp(hasPrevSelectable);
                                if (item.atFirst) {
                                    selectedIndex = findPrevSelectable(selectedIndex);
                                    // Moving back leaves the item just passed after the new one,
                                    // so hasNextSelectable is true without searching.
                                    hasNextSelectable = true;
                                    hasPrevSelectable = hasPrevSelectableBefore(selectedIndex);
                                    item = (TextRow) items.elementAt(selectedIndex);
                                    item.focusEnd();
                                }
                                if (!fitsInView(selectedIndex, item.getSelectionRow())) {
                                    scrollUpToFit(selectedIndex, item.getSelectionRow());
                                }
                                break;
                            case -2: // KEY_DOWN
                                item.moveDown(hasNextSelectable);
                                if (item.atLast) {
                                    selectedIndex = findNextSelectable(selectedIndex);
                                    hasPrevSelectable = true;
                                    hasNextSelectable = hasNextSelectableAfter(selectedIndex);
                                    item = (TextRow) items.elementAt(selectedIndex);
                                    item.focusStart();
                                }
                                if (!fitsInView(selectedIndex, item.getSelectionRow())) {
                                    scrollToFit(selectedIndex, item.getSelectionRow());
                                }
                                break;
                            // LEFT moves forward like DOWN, and RIGHT moves backward like UP.
                            case -3: // KEY_LEFT
                                item.moveLeft(hasNextSelectable);
                                if (item.atLast) {
                                    selectedIndex = findNextSelectable(selectedIndex);
                                    hasPrevSelectable = true;
                                    hasNextSelectable = hasNextSelectableAfter(selectedIndex);
                                    item = (TextRow) items.elementAt(selectedIndex);
                                    item.focusStart();
                                }
                                if (!fitsInView(selectedIndex, item.getSelectionRow())) {
                                    scrollToFit(selectedIndex, item.getSelectionRow());
                                }
                                break;
                            case -4: // KEY_RIGHT
                                item.moveRight(hasPrevSelectable);
                                if (item.atFirst) {
                                    selectedIndex = findPrevSelectable(selectedIndex);
                                    hasNextSelectable = true;
                                    hasPrevSelectable = hasPrevSelectableBefore(selectedIndex);
                                    item = (TextRow) items.elementAt(selectedIndex);
                                    item.focusEnd();
                                }
                                if (!fitsInView(selectedIndex, item.getSelectionRow())) {
                                    scrollUpToFit(selectedIndex, item.getSelectionRow());
                                }
                                break;
                        }
                    } else {
                        // Otherwise arrow keys move the focus
                        TextRow item = (TextRow) items.elementAt(focusIndex);
                        switch (keyCode) {
                            case -1: // KEY_UP
                                item.moveUp(hasPrevSelectable);
                                if (item.atFirst) {
                                    focusIndex = findPrevSelectable(focusIndex);
                                    hasNextSelectable = true;
                                    hasPrevSelectable = hasPrevSelectableBefore(focusIndex);
                                }
                                if (!fitsInView(focusIndex, item.getCursorRow())) {
                                    scrollUpToFit(focusIndex, item.getCursorRow());
                                }
                                break;
                            case -2: // KEY_DOWN
                                item.moveDown(hasNextSelectable);
                                if (item.atLast) {
                                    focusIndex = findNextSelectable(focusIndex);
                                    hasPrevSelectable = true;
                                    hasNextSelectable = hasNextSelectableAfter(focusIndex);
                                    item = (TextRow) items.elementAt(focusIndex);
                                    item.focusStart();
                                    // Moving forward in focus mode also activates the newly
                                    // focused item.
                                    item.activate();
                                }
                                if (!fitsInView(focusIndex, item.getCursorRow())) {
                                    scrollToFit(focusIndex, item.getCursorRow());
                                }
                                break;
                            case -3: // KEY_LEFT
                                item.moveLeft(hasNextSelectable);
                                if (item.atLast) {
                                    focusIndex = findNextSelectable(focusIndex);
                                    hasPrevSelectable = true;
                                    hasNextSelectable = hasNextSelectableAfter(focusIndex);
                                    item = (TextRow) items.elementAt(focusIndex);
                                    item.focusStart();
                                    item.activate();
                                }
                                if (!fitsInView(focusIndex, item.getCursorRow())) {
                                    scrollToFit(focusIndex, item.getCursorRow());
                                }
                                break;
                            case -4: // KEY_RIGHT
                                item.moveRight(hasPrevSelectable);
                                if (item.atFirst) {
                                    focusIndex = findPrevSelectable(focusIndex);
                                    hasNextSelectable = true;
                                    hasPrevSelectable = hasPrevSelectableBefore(focusIndex);
                                }
                                if (!fitsInView(focusIndex, item.getCursorRow())) {
                                    scrollUpToFit(focusIndex, item.getCursorRow());
                                }
                                break;
                        }
                    }
                    // Repaint the list after the selection change
                    paintItems(AppCanvas.getGraphics());
                    AppCanvas.flush();
                    return true;
                default:
                    break;
            }
        }

        // In reversed mode, remap the arrow keys
        if (reversed) {
            switch (keyCode) {
                case -4: keyCode = -1; break; // RIGHT → UP
                case -3: keyCode = -2; break; // LEFT → DOWN
                case -2: keyCode = -4; break; // DOWN → RIGHT
                case -1: keyCode = -3; break; // UP → LEFT
            }
        }

        switch (keyCode) {
            case -1: // KEY_UP (after remapping)
                return scrollUp(SCROLL_STEP, true);
            case -2: // KEY_DOWN (after remapping)
                return scrollDown(SCROLL_STEP, true);
        }
        return false;
    }

    /**
     * Scrolls up by the given pixel amount.
     * Moves topIndex back through items while offset is negative.
     */
    private boolean scrollUp(int amount, boolean startThread) {
        // Moves back across items while offset is negative. For example, topIndex 3, offset 5,
        // amount 20 gives offset -15; stepping to item 2 with height 40 gives offset 25.
        offset -= amount;

        // Clamp at top
        if (topIndex == 0 && offset <= 0) {
            offset = 0;
            if (startThread) startScrollThread();
            return true;
        }

        // Step topIndex back while offset is negative
        while (offset < 0) {
            topIndex--;
            // topIndex -1 means the scroll went above the first item, so the position is pinned to
            // item 0 at offset 0.
            if (topIndex == -1) break;
            ListItem item = (ListItem) items.elementAt(topIndex);
            offset += item.getHeight();
        }

        if (topIndex == -1) {
            topIndex++;
            offset = 0;
        }
        if (startThread) {
            startScrollThread();
        }
        return true;
    }

    /**
     * Visible viewport length — the width in reversed mode, the height otherwise.
     */
    public final int visibleHeight() {
        return reversed ? bounds.width : bounds.height;
    }

    /**
     * Scrolls down by the given pixel amount.
     * Returns false if already at the bottom.
     */
    public final boolean scrollDown(int amount, boolean startThread) {
        if (topIndex >= items.size()) return false;

        // Guard: don't scroll past content end (50px padding)
        int topOffset = totalOffsetBefore();
        // Stops once the viewport's far edge reaches 50 px past the content end. The test runs
        // before moving, so the last step can overshoot: with total 500 and visible 200, scrolling
        // is allowed while topOffset < 350, and a 20 px step from 340 lands at 360.
        if (topOffset + visibleHeight() >= totalHeight() + 50) return false;

        // Advance by amount through items
        offset += amount;
        ListItem item = (ListItem) items.elementAt(topIndex);
        // Moves topIndex forward while offset covers the whole current item. If topIndex reaches
        // items.size(), the loop stops without reducing offset, and the next scrollDown returns
        // false at the first check.
        while (offset >= item.getHeight()) {
            topIndex++;
            if (topIndex == items.size()) break;
            offset -= item.getHeight();
            item = (ListItem) items.elementAt(topIndex);
        }

        if (startThread) {
            startScrollThread();
        }
        return true;
    }

    /**
     * Repositions scroll bar and starts repaint thread.
     */
    private void startScrollThread() {
        // Each call starts a new repaint thread, one per scroll step.
        AppCanvas.repaint();
        updateScrollBar();
        synchronized (this) { threadActive++; }
        new Thread(this).start();
    }

    /**
     * Sets topIndex directly with offset=0.
     */
    public final void setTopIndex(int index) {
        // No range check; index must be a valid item index.
        topIndex = index;
        offset = 0;
    }

    /**
     * Finds first HeadingRow at or after topIndex and returns it, or null.
     */
    public final HeadingRow firstHeadingFromTop() {
        int i = topIndex;
        while (i < items.size()) {
            if (items.elementAt(i) instanceof HeadingRow) break;
            i++;
        }
        // null when no HeadingRow is at or after topIndex.
        if (i < items.size() && items.elementAt(i) instanceof HeadingRow) {
            return (HeadingRow) items.elementAt(i);
        }
        return null;
    }

    /**
     * Returns index of first HeadingRow at or after topIndex, or 0.
     */
    public final int indexOfFirstHeading() {
        int i = topIndex;
        while (i < items.size()) {
            if (items.elementAt(i) instanceof HeadingRow) break;
            i++;
        }
        if (i < items.size() && items.elementAt(i) instanceof HeadingRow) {
            return i;
        }
        // Returns 0 both when there is no HeadingRow and when the first one is at index 0.
        return 0;
    }

    /**
     * Enables reversed mode — sets reversed = true.
     */
    public final void setReversed() {
        reversed = true;
    }

    /**
     * Pointer press — stores press point and saves current scroll offset.
     */
    public final boolean pointerPressed(int x, int y) {
        // Lets any running drag finish before recording the new press, so DragTask never works
        // from a half-replaced pressPoint or savedOffset. DragTask reads savedOffset as the
        // starting position.
        waitForDragEnd();
        pressPoint = new Point(x, y);
        savedOffset = offset;
        return super.pointerPressed(x, y);
    }

    /**
     * Waits (sleeping in 10ms intervals) until the current drag finishes, then repaints.
     */
    private void waitForDragEnd() {
        if (!dragging) return;
        // busy tells DragTask through isBusy that a caller is waiting. The loop ends only when
        // DragTask calls clearDragging.
        busy = true;
        while (dragging) {
            ThreadUtil.sleep(10);
        }
        busy = false;
        // In low memory paintItems skips the background, so a full repaint is requested instead.
        if (Application.hasLowMemory) {
            AppCanvas.repaint();
        } else {
            paintItems(AppCanvas.getGraphics());
        }
        AppCanvas.flush();
    }

    /**
     * Drag motion — if displacement exceeds threshold, starts drag operation.
     */
    public final void pointerDragged(int x, int y) {
        if (pressPoint == null) return;
        if (reversed) {
            // Drag starts only after moving more than 14 px along the scroll axis (x when
            // reversed, y otherwise). From a press at y 100, a move to 115 starts it and a move to
            // 114 doesn't.
            if (Math.abs(pressPoint.x - x) > 14) {
                startDrag(x, y);
            }
        } else {
            if (Math.abs(pressPoint.y - y) > 14) {
                startDrag(x, y);
            }
        }
    }

    /**
     * Starts a drag operation on a background thread.
     */
    private void startDrag(int x, int y) {
        if (reversed) {
            // dragDelta is refreshed on every move, but only the first move starts a DragTask;
            // later moves just update the delta it reads. Positive means dragging left when
            // reversed, or down otherwise.
            dragDelta = pressPoint.x - x;
        } else {
            dragDelta = y - pressPoint.y;
        }
        if (!dragging) {
            dragging = true;
            new Thread(new DragTask(this)).start();
        }
    }

    /**
     * Pointer release — if selection active, routes to selection handling logic.
     */
    public final boolean pointerReleased(int x, int y) {
        waitForDragEnd();

        if (selecting) {
            if (inSelection) {
                // Choosing a selection: all other items are cleared, the touched one is selected
                // y1 tracks each item's top on screen, the same way paintItems lays items out.
                // Items that aren't TextRows still advance it.
                int y1 = bounds.y - offset;
                for (int i = topIndex; i < items.size(); i++) {
                    ListItem item = (ListItem) items.elementAt(i);
                    if (item instanceof TextRow) {
                        Region region = new Region(bounds.x, y1, bounds.width, item.getHeight());
                        if (region.contains(x, y)) {
                            selectedIndex = i;
                            hasNextSelectable = hasNextSelectableAfter(selectedIndex);
                            hasPrevSelectable = hasPrevSelectableBefore(selectedIndex);
                            for (int j = 0; j < items.size(); j++) {
                                ListItem item2 = (ListItem) items.elementAt(j);
                                if (item2 instanceof TextRow) {
                                    TextRow item3 = (TextRow) item2;
                                    // Clear every selectable item, then select the touched one
                                    item3.clearSelection();
                                    if (j == i) {
                                        item3.focusStart();
                                        // pointerAt takes y relative to the touched item's top.
                                        item3.pointerAt(x, y - y1);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    y1 += item.getHeight();
                }
                paintItems(AppCanvas.getGraphics());
                AppCanvas.flush();
                return true;
            } else {
                int y1 = bounds.y - offset;
                for (int i = topIndex; i < items.size(); i++) {
                    ListItem item = (ListItem) items.elementAt(i);
                    if (item instanceof TextRow) {
                        Region region = new Region(bounds.x, y1, bounds.width, item.getHeight());
                        if (region.contains(x, y)) {
                            // A tap on a TextRow before selectedIndex is consumed without any
                            // change or repaint.
                            if (i < selectedIndex) return true;
                            if (i > selectedIndex) {
                                // Complete all items between selectedIndex and i
                                for (int j = selectedIndex; j < i; j++) {
                                    ListItem item2 = (ListItem) items.elementAt(j);
                                    if (item2 instanceof TextRow) {
                                        TextRow selectable = (TextRow) item2;
                                        if (!selectable.isStarted()) {
                                            selectable.focusStart();
                                        }
                                        selectable.activate();
                                        selectable.complete();
                                    }
                                }
                            }
                            // Clear all after i
                            for (int j = i + 1; j < items.size(); j++) {
                                ListItem item2 = (ListItem) items.elementAt(j);
                                if (item2 instanceof TextRow) {
                                    TextRow selectable = (TextRow) item2;
                                    selectable.clearSelection();
                                }
                            }
                            focusIndex = i;
                            hasNextSelectable = hasNextSelectableAfter(focusIndex);
                            hasPrevSelectable = hasPrevSelectableBefore(focusIndex);
                            // Activate clicked selectable item
                            ListItem item2 = (ListItem) items.elementAt(i);
                            if (item2 instanceof TextRow) {
                                TextRow selectable = (TextRow) item2;
                                if (!selectable.isStarted()) {
                                    selectable.focusStart();
                                }
                                selectable.activate();
                                selectable.pointerAt(x, y - y1);
                            }
                            break;
                        }
                    }
                    y1 += item.getHeight();
                }
                paintItems(AppCanvas.getGraphics());
                AppCanvas.flush();
                return true;
            }
        }
        // A release always reports itself handled, even outside selecting mode.
        return true;
    }

    /**
     * Computes total pixel height from top of item list to current scroll offset position.
     */
    private int totalOffsetBefore() {
        int total = 0;
        for (int i = 0; i < topIndex; i++) {
            total += ((ListItem) items.elementAt(i)).getHeight();
        }
        // With item heights 40 and 60, topIndex 2 and offset 10, this returns 110.
        return total + offset;
    }

    public final int getTopIndex() { return topIndex; }

    public final int getOffset() { return offset; }

    public final void setOffset(int offset) { this.offset = offset; }

    public final void setPosition(int topIndex, int offset) {
        this.topIndex = topIndex;
        this.offset = offset;
    }

    /**
     * Sets needsRefresh to 1; the argument is ignored.
     */
    public final void markDirty(int amount) {
        // The argument is ignored.
        needsRefresh = 1;
    }

    /**
     * Repaint thread — waits 1000ms, then refreshes the screen unless a stop was requested.
     * Exits at once while the scroll bar is shown.
     */
    public final void run() {
        // While the scroll bar is shown, the thread ends at once without refreshing.
        if (showScrollBar) {
            synchronized (this) { threadActive--; }
            return;
        }
        // stopRequested is checked after the wait, so a stop requested during the pause cancels
        // the refresh.
        ThreadUtil.pause(1000, this);
        if (stopRequested) {
            synchronized (this) { threadActive--; }
            return;
        }
        AppCanvas.refresh();
        synchronized (this) { threadActive--; }
    }

    /**
     * Returns true if stop has been requested.
     */
    public final boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Signals the repaint threads to stop and spin-waits until all of them have finished.
     */
    public final void waitUntilIdle() {
        // stopRequested is cleared after the wait, so threads started later run normally.
        stopRequested = true;
        while (threadActive > 0) {
            ThreadUtil.sleep(10);
        }
        stopRequested = false;
    }

    /**
     * Returns -1 when no TextRow follows fromIndex.
     */
    private int findNextSelectable(int fromIndex) {
        for (int i = fromIndex + 1; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) return i;
        }
        return -1;
    }

    /**
     * Returns -1 when no TextRow precedes fromIndex.
     */
    private int findPrevSelectable(int fromIndex) {
        for (int i = fromIndex - 1; i >= 0; i--) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) return i;
        }
        return -1;
    }

    private boolean hasNextSelectableAfter(int index) {
        for (int i = index + 1; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) return true;
        }
        return false;
    }

    private boolean hasPrevSelectableBefore(int index) {
        for (int i = index - 1; i >= 0; i--) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) return true;
        }
        return false;
    }

    public final int indexForItem(int index, TextRow item) {
        int itemHeight = item.getRowHeight() + item.rowSpacing;
        // Row under the top of the viewport, counted from 1. With row height 18, rowSpacing 2 and
        // offset 45: 45 / 20 = 2, plus 1 gives 3, or 4 if row 3 doesn't fully fit. offset is
        // measured inside the topIndex item, so the result only lines up when index == topIndex.
        int result = offset / itemHeight + 1;
        if (!fitsInView(index, result)) {
            result++;
        }
        return result;
    }

    /**
     * Enters selection mode — finds next selectable and activates it.
     */
    public final boolean enterSelection() {
        // Starts the search at topIndex - 1 so a TextRow at topIndex itself is found.
        selectedIndex = findNextSelectable(topIndex - 1);
        if (selectedIndex == -1) return false;

        hasNextSelectable = hasNextSelectableAfter(selectedIndex);
        hasPrevSelectable = hasPrevSelectableBefore(selectedIndex);
        inSelection = true;

        TextRow item = (TextRow) items.elementAt(selectedIndex);
        // If the initial row can't be selected, selection moves to the next TextRow from its
        // start. If there is none, false is returned without painting.
        if (!item.selectRow(indexForItem(selectedIndex, item))) {
            if (!hasNextSelectable) return false;
            selectedIndex = findNextSelectable(selectedIndex);
            hasPrevSelectable = true;
            hasNextSelectable = hasNextSelectableAfter(selectedIndex);
            item = (TextRow) items.elementAt(selectedIndex);
            item.focusStart();
        }

        paintItems(AppCanvas.getGraphics());
        AppCanvas.flush();
        // selecting is set only on success; both false returns leave it unchanged.
        selecting = true;
        return true;
    }

    public final void selectCurrent() {
        // Hands the selection position over to focus; later arrow keys take the focus branch.
        focusIndex = selectedIndex;
        inSelection = false;
        TextRow item = (TextRow) items.elementAt(focusIndex);
        item.activate();
    }

    private boolean fitsInView(int index, int position) {
        // y is measured from the top of the list area, so a row fits only if it lies wholly within
        // 0..bounds.height. For example, with offset 0, an item at y 150 and a row of 20, position
        // 2 gives top 190 and bottom 210; with bounds.height 200 it doesn't fit. An index before
        // topIndex, or one that isn't a TextRow, gives false.
        int y = -offset;
        for (int i = topIndex; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (i == index) {
                if (item instanceof TextRow) {
                    TextRow selectable = (TextRow) item;
                    int itemHeight = selectable.getRowHeight() + selectable.rowSpacing;
                    int top = y + itemHeight * position;
                    int bottom = top + itemHeight;
                    if (top < 0 || top > bounds.height || bottom < 0 || bottom > bounds.height) return false;
                    return true;
                }
                return false;
            }
            y += item.getHeight();
            if (y > bounds.y + bounds.height) return false;
        }
        return false;
    }

    public final void scrollToFit(int index, int position) {
        TextRow item = (TextRow) items.elementAt(index);
        int itemHeight = item.getRowHeight();
        // Scrolls one row height per step without starting the repaint thread; repainting is left
        // to the caller.
        while (!fitsInView(index, position)) {
            scrollDown(itemHeight, false);
        }
    }

    private void scrollUpToFit(int index, int position) {
        TextRow item = (TextRow) items.elementAt(index);
        int itemHeight = item.getRowHeight();
        while (!fitsInView(index, position)) {
            scrollUp(itemHeight, false);
        }
    }

    public final void endSelection() {
        if (!selecting) return;
        selecting = false;
        // Only items from topIndex onward are cleared.
        for (int i = topIndex; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) {
                TextRow selectable = (TextRow) item;
                selectable.clearSelection();
            }
        }
    }

    public final Vector collectSelectionBoxes() {
        Vector result = new Vector();
        for (int i = 0; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) {
                TextRow selectable = (TextRow) item;
                SelectionBox box = selectable.takeSelection();
                if (box != null) {
                    // The item index is stored in the box so setItemBounds can find the same item
                    // again.
                    box.itemIndex = i;
                    result.addElement(box);
                    selectable.clearSelection();
                }
            }
        }
        selecting = false;
        return result;
    }

    public final void restoreAll() {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = (ListItem) items.elementAt(i);
            if (item instanceof TextRow) {
                TextRow selectable = (TextRow) item;
                selectable.restore();
            }
        }
    }

    public final void setItemBounds(SelectionBox box, int value) {
        if (box == null) return;
        // box.itemIndex must still be a valid index, as set by collectSelectionBoxes.
        ListItem item = (ListItem) items.elementAt(box.itemIndex);
        if (item instanceof TextRow) {
            TextRow selectable = (TextRow) item;
            selectable.applySelection(new int[]{box.start, box.end}, value);
        }
    }

    // Accessors used by DragTask

    static int getTotalHeight(ItemScroller scroller) {
        return scroller.totalHeight();
    }

    static boolean isBusy(ItemScroller scroller) {
        return scroller.busy;
    }

    static float getDragDelta(ItemScroller scroller) {
        return scroller.dragDelta;
    }

    /**
     * Returns the assigned value so it can be used inside an expression.
     */
    static int assignOffset(ItemScroller scroller, int offset) {
        scroller.offset = offset;
        return offset;
    }

    static int getSavedOffset(ItemScroller scroller) {
        return scroller.savedOffset;
    }

    static int offsetOf(ItemScroller scroller) {
        return scroller.offset;
    }

    static int totalOffsetBeforeOf(ItemScroller scroller) {
        return scroller.totalOffsetBefore();
    }

    static int addOffset(ItemScroller scroller, int amount) {
        // Returns the new offset after adding.
        return scroller.offset += amount;
    }

    static void updateScrollBarOf(ItemScroller scroller) {
        scroller.updateScrollBar();
    }

    /**
     * The argument is ignored. This always clears dragging, which releases the wait in
     * waitForDragEnd.
     */
    static boolean clearDragging(ItemScroller scroller, boolean value) {
        scroller.dragging = false;
        return false;
    }
}
