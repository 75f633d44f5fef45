package unnamed;

import sama.framework.app.Screen;

/**
 * Moves a list's rows with the pointer while it drags, on a thread of its own. For a
 * ScrollableList the rows follow the pointer until the release, then the list settles on the
 * row nearest to where they were let go. For an ItemScroller see runScroller.
 */
public final class DragTask implements Runnable {
    private final ListBase list;
    private final ScrollableList view;
    private final ItemScroller scroller;

    public DragTask(ListBase list, ScrollableList view) {
        this.list = list;
        this.view = view;
        this.scroller = null;
    }

    public DragTask(ItemScroller scroller) {
        this.list = null;
        this.view = null;
        this.scroller = scroller;
    }

    public void run() {
        if (scroller != null) {
            runScroller();
            return;
        }
        // The press point is cleared at release.
        while (list.pressPoint != null) {
            if (list.pixelOffset != list.dragDelta) {
                list.pixelOffset = list.dragDelta;
                Screen.repaint();
            }
            ThreadUtil.sleep(20);
        }
        // The last move before the release counts even if no step showed it.
        list.pixelOffset = list.dragDelta;
        settle();
        list.dragThreadStarted = false;
        Screen.repaint();
    }

    /**
     * Moves the window by the whole rows the drag covered, rounded to the nearest, within the
     * list, and keeps the selection on a visible row.
     */
    private void settle() {
        int rows = (list.pixelOffset + (list.pixelOffset < 0 ? -view.itemHeight : view.itemHeight) / 2)
                / view.itemHeight;
        int last = Math.max(0, list.filteredItems.size() - list.visibleCount);
        list.scrollIndex = Math.max(0, Math.min(last, list.scrollIndex - rows));
        list.pixelOffset = 0;
        list.dragDelta = 0;
        view.updateVisibleItems();
        if (list.selectedIndex < list.scrollIndex) {
            list.selectedIndex = list.scrollIndex;
        } else if (list.selectedIndex >= list.scrollIndex + list.visibleSlots) {
            list.selectedIndex = list.scrollIndex + list.visibleSlots - 1;
        }
    }

    /**
     * Keeps the scroller's rows under the pointer: the content position of the press, the top of
     * the row shown first then plus the saved offset, moves back by the drag delta, across rows and
     * within the top and 50 px past the end, until a release waits for this task (isBusy). The
     * scroll bar is redrawn by the render this asks for: updateScrollBar flushes, which would wait
     * for the event thread while a release holds it waiting for this task.
     */
    private void runScroller() {
        ItemScroller s = scroller;
        int start = ItemScroller.totalOffsetBeforeOf(s) - ItemScroller.offsetOf(s)
                + ItemScroller.getSavedOffset(s);
        int end = Math.max(0, ItemScroller.getTotalHeight(s) + 50 - s.visibleHeight());
        while (!ItemScroller.isBusy(s)) {
            int target = Math.max(0, Math.min(end, start - (int) ItemScroller.getDragDelta(s)));
            if (target != ItemScroller.totalOffsetBeforeOf(s)) {
                // From the top, scrollDown steps over the rows to the target; the lock keeps a
                // render from seeing the top in between.
                synchronized (s) {
                    s.setPosition(0, 0);
                    s.scrollDown(target, false);
                }
                Screen.repaint();
            }
            ThreadUtil.sleep(20);
        }
        ItemScroller.clearDragging(s, false);
    }
}
