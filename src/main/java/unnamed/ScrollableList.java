package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Application;
import sama.framework.app.FilterListener;
import sama.framework.app.Screen;
import sama.framework.app.ScreenScale;

/**
 * Base class for scrollable lists with optional filtering support.
 *
 * <p>Manages item positioning, scrolling (animated and discrete),
 * page/scroll indicators, and pointer interaction.
 * Items are stored in an internal {@code allItems} vector and filtered
 * into {@code filteredItems} by {@link #applyFilter()}.</p>
 *
 * <p>Implements {@link Runnable} for the horizontal text-scroll animation
 * thread that plays when the selected item's text is wider than the visible area.</p>
 */
public class ScrollableList
    extends ListBase
    implements Runnable, FilterListener
{

    /** Color passed to each item when it is drawn. */
    public static int     normalColor = 0xFFFFFF;
    /** Color of the loading spinner. */
    public static int     selectedColor = 0xFFFFFF;
    /** Row fill color used when there is no background image. */
    public static int     backgroundColor;
    public static int     separatorColor = 0xD98543;
    /** Item height used in low-memory mode. */
    public static int     minItemHeight = 18;
    /** When true, the end marker is drawn on top of item content. */
    public static boolean drawEndMarkerAfterItems = true;

    /**
     * This is applied to every entry passed to addItem.
     */
    private boolean highlightOnAdd = false;

    /** Height of a single item row in pixels (computed from images in constructor). */
    public int itemHeight;

    /** Master list of all items (unfiltered). */
    private Vector      allItems;

    /** Visible-slot cache: contains only the entries currently on screen. */
    protected Entry[]        visibleItems;

    /** Shared style used to paint every item managed by this list. */
    protected TextFont        itemStyle;

    private boolean         reversedOrder = false;

    /** The last filter text applied via {@link #applyFilter()}. */
    protected String          filterText = "";

    /**
     * pauseAndWait sets this, and the text-scroll loop exits when it sees it true.
     */
    private boolean paused = false;
    /** True while the text-scroll runnable loop is running. */
    private boolean threadRunning = false;
    private boolean wrapAround = false;
    /** Bitmask controlling which scroll indicators to show (1=scrollbar, 2=pagebar). */
    private int     layoutFlags = 2;
    private int     scrollOffset = 0;
    /** Image drawn at the right edge of the selected row. */
    private Image    endMarkerImage;
    /** If false, scroll indicators are hidden entirely. */
    private boolean showOverlay = true;
    /** When true, a spinner is drawn when there are no visible items. */
    protected boolean showLoading = false;

    private boolean ready = false;
    private static boolean debugFlag = false;

    /**
     * Constructs the list.
     *
     * @param g       graphics passed to the base list
     * @param area    bounds of the list area
     * @param style   text rendering style
     * @param bg      background image (may be null)
     * @param item    reference item image used to compute {@code itemHeight}
     * @param marker  image drawn beside the selected row
     */
    public ScrollableList(Graphics g, Region area,
                           TextFont style, Image bg, Image item, Image marker)
    {
        super(g, area, bg, item);
        this.endMarkerImage = marker;
        this.itemStyle = style;

        if (Application.hasLowMemory) {
            this.itemHeight = Math.max(minItemHeight, this.itemStyle.minHeight);
        } else {
            // A row is never shorter than the style's minHeight. In low-memory mode the item
            // image's height is ignored.
            this.itemHeight = Math.max(item.getHeight(), this.itemStyle.minHeight);
        }

        // The row count is truncated; for example, 200 / 36 gives 5 rows. visibleItems is sized
        // from this and is never reallocated.
        this.visibleCount = area.height / this.itemHeight;
        this.visibleItems = new Entry[this.visibleCount];
        this.allItems    = new Vector();

        // The buffer is two rows tall so animateScroll can compose the current row and the
        // target row.
        this.offscreen = Image.createImage(area.width, this.itemHeight << 1);
    }

    /**
     * Adds an item to the master list and to the filtered view.
     *
     * @param item the entry to add
     */
    public final void addItem(Entry item) {
        // New items are appended to the filtered view even if they do not match the current filter
        // text. They stay there until applyFilter runs again.
        item.setStyle(this.itemStyle);
        item.setHighlighted(this.highlightOnAdd);
        item.setDetailed(false);
        this.allItems.addElement(item);
        this.filteredItems.addElement(item);
        // dirty makes the next paint rebuild visibleItems before drawing.
        this.dirty = true;
    }

    /** Rebuilds the visible-item cache from the filtered items. */
    protected final void updateVisibleItems() {
        // Indicators are created once, when the filtered list first holds more than one page. They
        // are never created in low-memory mode and are not removed when the list shrinks.
        if (this.filteredItems.size() > this.visibleCount
             && this.pageBar == null
             && !Application.hasLowMemory) {
            if ((this.layoutFlags & 2) == 2) {
                this.pageBar = new PageIndicator(this, this.screenGraphics());
            }
            if ((this.layoutFlags & 1) == 1
                 && this.scrollBar == null) {
                int h = this.region.height;
                this.scrollBar = new ScrollBar(this.screenGraphics(),
                    new Region(this.region.x, this.region.y, ScrollBar.WIDTH, h),
                    this.backgroundImage);
            }
        }

        // At most visibleCount entries are copied from scrollIndex onwards. Near the end of the
        // list, visibleSlots is smaller than visibleCount.
        this.visibleSlots = 0;
        Entry item;
        for (int i = this.scrollIndex;
             this.visibleSlots < this.visibleCount && i < this.filteredItems.size();
             ++i) {
            item = (Entry) this.filteredItems.elementAt(i);
            this.visibleItems[this.visibleSlots++] = item;
        }
        this.dirty = false;
    }

    /** @param v if true, new items are highlighted immediately on add */
    public final void setHighlightOnAdd(boolean v) {
        this.highlightOnAdd = v;
    }

    /** Paints the background, the visible items and the indicators. */
    @Override
    public void paint(Graphics g) {
        try {
            if (this.dirty) {
                this.updateVisibleItems();
            }

            if (this.backgroundImage != null) {
                g.drawRegion(this.backgroundImage, this.region.x, this.region.y,
                    this.region.width, this.region.height, 0, this.region.x,
                    this.region.y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(backgroundColor);
                g.fillRect(this.region.x, this.region.y, this.region.width, this.region.height);
            }

            // During a drag, region.y is shifted by pixelOffset for the drawing below and shifted
            // back afterwards. The overlay is drawn only when no offset is applied.
            boolean shifted = this.pixelOffset != 0;

            if (this.visibleSlots == 0) {
                if (this.showLoading) {
                    short[] frames = Resources.spinner.getFrames(16);
                    this.itemStyle.setTextColor(selectedColor);
                    this.itemStyle.drawSpinner(g, this.region.y + 10,
                        this.region.x + this.region.width / 2, frames);
                }
            } else {
                if (shifted) {
                    this.region.y = this.region.y + this.pixelOffset;
                }

                if (!drawEndMarkerAfterItems) {
                    // The marker's row is the selection's position within the page. For example,
                    // selectedIndex 7, scrollIndex 5 and itemHeight 30 give region.y + 60.
                    if (this.scrollBar == null) {
                        g.drawImage(this.endMarkerImage,
                            this.region.x + this.region.width,
                            this.region.y + (this.selectedIndex - this.scrollIndex) * this.itemHeight,
                            Graphics.TOP | Graphics.RIGHT);
                    } else {
                        g.drawImage(this.activeEndMarker,
                            this.region.x + this.region.width,
                            this.region.y + (this.selectedIndex - this.scrollIndex) * this.itemHeight,
                            Graphics.TOP | Graphics.RIGHT);
                    }
                }

                for (int i = 0; i < this.visibleSlots; ++i) {
                    Entry item = this.visibleItems[i];
                    // The clip bounds subtract pixelOffset again, so rows are clipped to the
                    // unshifted list bounds while they move.
                    item.draw(g, normalColor, this.region.x + this.region.width,
                        this.region.x,
                        this.region.y + i * this.itemHeight,
                        0, this.region.y - this.pixelOffset,
                        this.region.bottom() - this.pixelOffset,
                        this.itemHeight);
                }

                if (drawEndMarkerAfterItems) {
                    if (this.scrollBar == null) {
                        g.drawImage(this.endMarkerImage,
                            this.region.x + this.region.width,
                            this.region.y + (this.selectedIndex - this.scrollIndex) * this.itemHeight,
                            Graphics.TOP | Graphics.RIGHT);
                    } else {
                        g.drawImage(this.activeEndMarker,
                            this.region.x + this.region.width,
                            this.region.y + (this.selectedIndex - this.scrollIndex) * this.itemHeight,
                            Graphics.TOP | Graphics.RIGHT);
                    }
                }

                if (shifted) {
                    this.region.y = this.region.y - this.pixelOffset;
                } else {
                    this.drawOverlay(g);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setScrollStep(int step) {
        super.setScrollStep(step);
    }

    /** Draws the scroll bar and page bar overlay indicators. */
    private void drawOverlay(Graphics g) {
        if (!this.showOverlay) return;
        if (this.pageBar == null && this.scrollBar == null) return;

        if (this.scrollBar != null) {
            int x = this.scrollBar.region.x;
            int y = this.scrollBar.region.y;
            // The scroll bar's position is reapplied after painting, so it stays where it was read
            // before.
            this.scrollBar.setRange(this.scrollIndex,
                this.scrollIndex + this.visibleCount,
                this.filteredItems.size());
            this.scrollBar.paint(g);
            this.scrollBar.setPosition(x, y);
        }

        // The page bar is hidden while a filter is active.
        if (this.pageBar != null && this.filterText.length() == 0) {
            this.pageBar.setRange(this.scrollIndex,
                this.scrollIndex + this.visibleCount,
                this.filteredItems.size(), 0);
            this.pageBar.paint(g);
        }
    }

    /**
     * Scrolls forward one item. Within the visible page the selection moves
     * with an animated transition; at the end of the list, wraps to the first item.
     *
     * @param animate animation flag passed to the transition
     */
    public void scrollForward(boolean animate) {
        if (this.filteredItems.size() == 0) return;

        // There are three cases. Inside the page, the selection moves with an animation. On the
        // last item, it wraps to the top. Otherwise the window shifts by one row, reusing the
        // cached entries.
        if (this.selectedIndex - this.scrollIndex < this.visibleCount - 1) {
            this.animateScroll(animate, 2);
        } else if (this.selectedIndex == this.filteredItems.size() - 1) {
            this.scrollIndex = 0;
            this.selectedIndex = 0;
            this.updateVisibleItems();
            if (this.notifyEnabled) {
                this.refresh();
                Screen.flushGraphics();
            }
        } else {
            // The selection sits on the last visible row here, so the new bottom slot is the new
            // selection, at scrollIndex + visibleCount - 1.
            ++this.selectedIndex;
            ++this.scrollIndex;
            for (int i = 0; i < this.visibleCount - 1; ++i) {
                this.visibleItems[i] = this.visibleItems[i + 1];
            }
            this.visibleItems[this.visibleCount - 1] =
                (Entry) this.filteredItems.elementAt(this.selectedIndex);
            if (this.notifyEnabled) {
                this.refresh();
                Screen.flushGraphics();
            }
        }
    }

    /**
     * Scrolls backward one item. At the start of the list, wraps to the last item.
     *
     * @param animate animation flag passed to the transition
     */
    public void scrollBackward(boolean animate) {
        if (this.filteredItems.size() == 0) return;

        if (this.selectedIndex > this.scrollIndex) {
            this.animateScroll(animate, 1);
        } else if (this.selectedIndex == 0) {
            // Wrapping to the end shows the last full page. With fewer items than rows,
            // scrollIndex is clamped to 0; for example, 3 items and 5 rows give -2, which becomes
            // 0.
            this.scrollIndex = this.filteredItems.size() - this.visibleCount;
            if (this.scrollIndex < 0) this.scrollIndex = 0;
            this.selectedIndex = this.filteredItems.size() - 1;
            this.updateVisibleItems();
            if (this.notifyEnabled) {
                this.refresh();
                Screen.flushGraphics();
            }
        } else {
            // This mirrors the forward shift. Slots move down by one, and the freed top slot takes
            // the new selection.
            --this.selectedIndex;
            --this.scrollIndex;
            for (int i = this.visibleCount - 1; i > 0; --i) {
                this.visibleItems[i] = this.visibleItems[i - 1];
            }
            this.visibleItems[0] =
                (Entry) this.filteredItems.elementAt(this.selectedIndex);
            if (this.notifyEnabled) {
                this.refresh();
                Screen.flushGraphics();
            }
        }
    }

    /**
     * Performs an animated scroll transition between two items.
     * Draws the current and target items into an off-screen buffer, then
     * moves the marker image across them using ThreadUtil.
     *
     * @param animate animation length selector (150 when true, 100 when false)
     * @param direction 1=backward (up), 2=forward (down)
     */
    private void animateScroll(boolean animate, int direction) {
        // The off-screen buffer holds two rows, upper and lower, because the constructor sizes it
        // at twice itemHeight. Backward places the previous item above the current one, and
        // forward places the current item above the next one.
        Graphics g = this.offscreen.getGraphics();
        // The copy from the buffer skips the scroll bar's columns so the bar is not painted over.
        int scrollBarWidth = this.scrollBar == null ? 0 : ScrollBar.WIDTH;
        int itemX = this.region.x + scrollBarWidth;
        Graphics screen;

        Entry item;
        switch (direction) {
            case 1: // backward
                if (this.notifyEnabled) {
                    // rowY is the row above the selection, so the two-row buffer covers the
                    // previous row and the selected row. This requires selectedIndex >
                    // scrollIndex, which scrollBackward guarantees.
                    int rowY = this.region.y + (this.selectedIndex - this.scrollIndex - 1) * this.itemHeight;
                    if (this.backgroundImage != null) {
                        g.drawRegion(this.backgroundImage, this.region.x, rowY,
                            this.region.width, this.itemHeight << 1, 0, 0, 0,
                            Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.setColor(backgroundColor);
                        g.fillRect(0, 0, this.region.width, this.itemHeight << 1);
                    }

                    if (!drawEndMarkerAfterItems) {
                        if (this.scrollBar == null) {
                            g.drawImage(this.endMarkerImage, this.region.width, 0,
                                Graphics.TOP | Graphics.RIGHT);
                        } else {
                            g.drawImage(this.activeEndMarker, this.region.width, 0,
                                Graphics.TOP | Graphics.RIGHT);
                        }
                    }

                    item = (Entry) this.filteredItems.elementAt(this.selectedIndex - 1);
                    item.draw(g, normalColor, this.region.width, 0, 0, 0, 0,
                        this.offscreen.getHeight(), this.itemHeight);

                    item = (Entry) this.filteredItems.elementAt(this.selectedIndex);
                    item.draw(g, normalColor, this.region.width, 0, this.itemHeight,
                        0, 0, this.offscreen.getHeight(), this.itemHeight);

                    screen = Screen.getGraphics();

                    if (drawEndMarkerAfterItems) {
                        // The animation runs on the calling thread and blocks until ThreadUtil
                        // finishes. The marker slides up from the lower row as progress grows.
                        int duration = animate ? 150 : 100;
                        ThreadUtil anim = new ThreadUtil(duration, this.itemHeight);
                        while (anim.active) {
                            anim.advance();
                            screen.drawRegion(this.offscreen, scrollBarWidth, 0,
                                this.offscreen.getWidth() - scrollBarWidth,
                                this.offscreen.getHeight(), 0, itemX, rowY,
                                Graphics.TOP | Graphics.LEFT);
                            if (this.scrollBar == null) {
                                screen.drawImage(this.endMarkerImage,
                                    this.region.x + this.region.width,
                                    rowY + this.itemHeight - anim.progress,
                                    Graphics.TOP | Graphics.RIGHT);
                            } else {
                                screen.drawImage(this.activeEndMarker,
                                    this.region.x + this.region.width,
                                    rowY + this.itemHeight - anim.progress,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                            Screen.flushGraphics();
                        }
                    }

                    // After the animation, the whole buffer and the marker are drawn at their
                    // final place so the screen matches the new selection.
                    this.screenGraphics().drawImage(this.offscreen,
                        this.region.x, rowY,
                        Graphics.TOP | Graphics.LEFT);

                    if (drawEndMarkerAfterItems) {
                        if (this.scrollBar == null) {
                            this.screenGraphics().drawImage(this.endMarkerImage,
                                this.region.x + this.region.width, rowY,
                                Graphics.TOP | Graphics.RIGHT);
                        } else {
                            this.screenGraphics().drawImage(this.activeEndMarker,
                                this.region.x + this.region.width, rowY,
                                Graphics.TOP | Graphics.RIGHT);
                        }
                    }

                    this.drawOverlay(this.screenGraphics());
                    Screen.flushGraphics();
                }
                // The selection moves even when notifyEnabled is false. This is what lets
                // jumpToStart step through items without drawing.
                --this.selectedIndex;
                break;

            case 2: // forward
                // When the selection is already on the last item, control falls through to the
                // wrap below. From scrollForward this happens only if the list ends before the
                // last visible row.
                if (this.selectedIndex < this.filteredItems.size() - 1) {
                    if (this.notifyEnabled) {
                        // rowY is the selected row. The marker moves from rowY down to rowY +
                        // itemHeight.
                        int rowY = this.region.y + (this.selectedIndex - this.scrollIndex) * this.itemHeight;
                        if (this.backgroundImage != null) {
                            g.drawRegion(this.backgroundImage, this.region.x, rowY,
                                this.region.width, this.itemHeight << 1, 0, 0, 0,
                                Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setColor(backgroundColor);
                            g.fillRect(0, 0, this.region.width, this.itemHeight << 1);
                        }

                        if (!drawEndMarkerAfterItems) {
                            if (this.scrollBar == null) {
                                g.drawImage(this.endMarkerImage, this.region.width,
                                    this.itemHeight, Graphics.TOP | Graphics.RIGHT);
                            } else {
                                g.drawImage(this.activeEndMarker, this.region.width,
                                    this.itemHeight, Graphics.TOP | Graphics.RIGHT);
                            }
                        }

                        item = (Entry) this.filteredItems.elementAt(this.selectedIndex);
                        item.draw(g, normalColor, this.region.width, 0, 0, 0, 0,
                            this.offscreen.getHeight(), this.itemHeight);

                        item = (Entry) this.filteredItems.elementAt(this.selectedIndex + 1);
                        item.draw(g, normalColor, this.region.width, 0, this.itemHeight,
                            0, 0, this.offscreen.getHeight(), this.itemHeight);

                        screen = Screen.getGraphics();

                        if (drawEndMarkerAfterItems) {
                            int duration = animate ? 150 : 100;
                            ThreadUtil anim = new ThreadUtil(duration, this.itemHeight);
                            while (anim.active) {
                                anim.advance();
                                screen.drawRegion(this.offscreen, scrollBarWidth, 0,
                                    this.offscreen.getWidth() - scrollBarWidth,
                                    this.offscreen.getHeight(), 0, itemX, rowY,
                                    Graphics.TOP | Graphics.LEFT);

                                if (this.scrollBar == null) {
                                    screen.drawImage(this.endMarkerImage,
                                        this.region.x + this.region.width,
                                        rowY + anim.progress,
                                        Graphics.TOP | Graphics.RIGHT);
                                } else {
                                    screen.drawImage(this.activeEndMarker,
                                        this.region.x + this.region.width,
                                        rowY + anim.progress,
                                        Graphics.TOP | Graphics.RIGHT);
                                }
                                Screen.flushGraphics();
                            }
                        }

                        this.screenGraphics().drawImage(this.offscreen,
                            this.region.x, rowY,
                            Graphics.TOP | Graphics.LEFT);

                        if (drawEndMarkerAfterItems) {
                            if (this.scrollBar == null) {
                                this.screenGraphics().drawImage(this.endMarkerImage,
                                    this.region.x + this.region.width,
                                    rowY + this.itemHeight,
                                    Graphics.TOP | Graphics.RIGHT);
                            } else {
                                this.screenGraphics().drawImage(this.activeEndMarker,
                                    this.region.x + this.region.width,
                                    rowY + this.itemHeight,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                        }

                        this.drawOverlay(this.screenGraphics());
                        Screen.flushGraphics();
                    }
                    ++this.selectedIndex;
                    break;
                }

                // Wrap around to start
                this.scrollIndex = 0;
                this.selectedIndex = 0;
                this.updateVisibleItems();
                if (this.notifyEnabled) {
                    this.refresh();
                    Screen.flushGraphics();
                }
                break;
        }
    }

    /**
     * Handles navigation and paging keys.
     *
     * @param keyCode the key that was pressed
     * @param repeat whether the key repeats, passed on to the scroll methods as their animation
     *               flag
     * @return true if the key was handled
     */
    public final boolean handleKey(int keyCode, boolean repeat) {
        // The text-scroll thread is stopped first so it cannot draw over a row that is about to
        // change.
        this.pauseAndWait();

        switch (keyCode) {
            case -2:
                boolean animate;
                // The forward animation flag is inverted while a filter is active. Backward always
                // uses !repeat.
                if (this.filterText.length() == 0) {
                    animate = repeat;
                } else {
                    animate = !repeat;
                }
                this.scrollForward(animate);
                // threadRunning is set before the thread starts. A pauseAndWait called straight
                // afterwards therefore waits for the new thread even if it has not begun running.
                this.threadRunning = true;
                (new Thread(this)).start();
                return true;

            case -1:
                this.scrollBackward(!repeat);
                this.threadRunning = true;
                (new Thread(this)).start();
                return true;

            case Canvas.KEY_POUND:
                this.jumpToStart();
                return true;

            case Canvas.KEY_STAR:
                this.jumpToEnd();
                return true;

            default:
                return false;
        }
    }

    /** Stops the text-scroll thread and waits for it to finish. */
    private void pauseAndWait() {
        // This busy-waits in 10 ms steps until run() clears threadRunning. Every start sets the
        // flag first, and run() clears it on every exit path, so this loop ends.
        this.paused = true;
        while (this.threadRunning) {
            ThreadUtil.sleep(10);
        }
        this.paused = false;
    }

    /** Moves the selection back by up to one page. */
    public final void jumpToStart() {
        // With notifyEnabled off, each single step only updates the indices and the cache. One
        // refresh follows after at most visibleCount steps.
        this.notifyEnabled = false;
        for (int i = 0; i < this.visibleCount && !this.atStart(); ++i) {
            this.scrollBackward(false);
        }
        this.notifyEnabled = true;
        this.refresh();
        Screen.flushGraphics();
        this.pauseAndWait();
        this.threadRunning = true;
        (new Thread(this)).start();
    }

    /** Moves the selection forward by up to one page. */
    public final void jumpToEnd() {
        this.notifyEnabled = false;
        for (int i = 0; i < this.visibleCount && !this.atEnd(); ++i) {
            this.scrollForward(false);
        }
        this.notifyEnabled = true;
        this.refresh();
        Screen.flushGraphics();
        this.threadRunning = true;
        (new Thread(this)).start();
    }

    /** @return the currently selected entry, or null if the list is empty */
    public final Entry getSelectedItem() {
        return this.filteredItems.size() == 0
            ? null
            : (Entry) this.filteredItems.elementAt(this.selectedIndex);
    }

    protected final void onShow() {
    }

    protected final void onAttach() {
    }

    /**
     * Reads the filter field text and rebuilds {@code filteredItems} from the
     * items in {@code allItems} whose text contains it.
     */
    public final void applyFilter() {
        String text = this.filter.getText().toString();
        ScrollableList list = this;

        System.gc();
        // One row is given up while a filter is set. For example, 200 / 40 gives 5 rows, or 4 with
        // a filter. The result never exceeds the visibleItems array length fixed in the
        // constructor.
        list.visibleCount = list.region.height / list.itemHeight - (text.length() > 0 ? 1 : 0);
        list.filterText = text;
        list.scrollIndex = 0;
        list.selectedIndex = 0;
        // Only the filtered view is emptied; allItems keeps every entry for later filters.
        list.filteredItems.setSize(0);

        for (int k = 0; k < list.allItems.size(); ++k) {
            Entry item = (Entry) list.allItems.elementAt(k);
            // The match is a case-sensitive substring test. Under a non-empty filter, items with
            // null text are dropped.
            if (list.filterText.length() == 0
                    || (item.text != null && item.text.indexOf(list.filterText) >= 0)) {
                list.filteredItems.addElement(item);
            }
        }

        list.updateVisibleItems();
        System.gc();

        if (filterText.length() == 0) {
            this.filter.hide();
        } else {
            this.filter.show();
        }

        this.refresh();
        Screen.repaint();
    }

    /**
     * Text-scroll animation thread. Scrolls the currently selected item's
     * text horizontally when it is wider than the item width.
     *
     * <p>Runs in a loop: pause → scroll text left → pause → repeat. Stops
     * when the selection changes, the list is paused or auto-scrolling is
     * turned off.</p>
     */
    public void run() {
        // In low-memory mode there is no text scrolling, but threadRunning must still be cleared
        // so that pauseAndWait returns.
        if (Application.hasLowMemory) {
            this.threadRunning = false;
            return;
        }
        ScrollableList list = this;
        ThreadUtil pause;

        if (this.filteredItems.size() != 0) {
            // The selection index is captured once. itemY is computed from it, and that stays
            // valid only because the loop exits as soon as the selection moves.
            int selected = list.selectedIndex;
            Entry item = (Entry) list.filteredItems.elementAt(selected);
            int textW = item.getContentWidth();
            int scrollW = list.scrollBar == null ? 0 : ScrollBar.WIDTH;
            int excess = textW - list.region.width;
            // This is how many pixels the text overflows the row, including the scroll bar width
            // and a 4 px margin, minus 20 * ScreenScale.factor when there is an icon. For example,
            // with no scroll bar, 300 - 240 + 4 = 64, and an icon at factor 1 gives 44. Nothing
            // scrolls unless the result is positive.
            int pixels = excess + (scrollW + 4);

            if (item.icon != null) {
                pixels -= 20 * ScreenScale.factor;
            }

            if (pixels > 0) {
                int itemY = list.region.y + (list.selectedIndex - list.scrollIndex) * list.itemHeight;
                Graphics g = Screen.getGraphics();
                ThreadUtil anim;

                try {
                    // Each cycle draws the text at offset 0, waits, slides it left by pixels,
                    // waits again and repeats. The slide's duration argument is pixels * 1000 /
                    // 20, so 64 px gives 3200.
                    scrolling:
                    while (true) {
                        if (list.backgroundImage != null) {
                            g.drawRegion(list.backgroundImage,
                                list.region.x + scrollW, itemY,
                                list.region.width - scrollW, list.itemHeight, 0,
                                list.region.x + scrollW, itemY,
                                Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setColor(backgroundColor);
                            g.fillRect(list.region.x + scrollW, itemY,
                                list.region.width - scrollW, list.itemHeight);
                        }

                        if (!drawEndMarkerAfterItems && !Application.hasLowMemory) {
                            if (list.scrollBar == null) {
                                g.drawImage(list.endMarkerImage,
                                    list.region.x + list.region.width, itemY,
                                    Graphics.TOP | Graphics.RIGHT);
                            } else {
                                g.drawImage(list.activeEndMarker,
                                    list.region.x + list.region.width, itemY,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                        }

                        item.draw(g, normalColor, list.region.x + list.region.width,
                            list.region.x + scrollW, itemY, 0, list.region.y,
                            list.region.bottom(), list.itemHeight);

                        if (drawEndMarkerAfterItems && !Application.hasLowMemory) {
                            if (list.scrollBar == null) {
                                g.drawImage(list.endMarkerImage,
                                    list.region.x + list.region.width, itemY,
                                    Graphics.TOP | Graphics.RIGHT);
                            } else {
                                g.drawImage(list.activeEndMarker,
                                    list.region.x + list.region.width, itemY,
                                    Graphics.TOP | Graphics.RIGHT);
                            }
                        }

                        Screen.flushGraphics();
                        anim = new ThreadUtil(1000, 10);
                        while (anim.active) {
                            // This is checked before every 10 ms step, so a selection change,
                            // pauseAndWait or stopAutoScroll ends the thread within about one
                            // step.
                            if (selected != list.selectedIndex || list.paused || !list.autoScrolling) {
                                break scrolling;
                            }
                            anim.advance();
                            Thread.sleep(10L);
                        }

                        anim = new ThreadUtil(pixels * 1000 / 20, pixels);
                        while (anim.active) {
                            if (selected != list.selectedIndex || list.paused || !list.autoScrolling) {
                                break scrolling;
                            }
                            anim.advance();
                            if (list.backgroundImage != null) {
                                g.drawRegion(list.backgroundImage,
                                    list.region.x + scrollW, itemY,
                                    list.region.width - scrollW, list.itemHeight, 0,
                                    list.region.x + scrollW, itemY,
                                    Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setColor(backgroundColor);
                                g.fillRect(list.region.x + scrollW, itemY,
                                    list.region.width - scrollW, list.itemHeight);
                            }
                            if (!drawEndMarkerAfterItems && !Application.hasLowMemory) {
                                if (list.scrollBar == null) {
                                    g.drawImage(list.endMarkerImage,
                                        list.region.x + list.region.width, itemY,
                                        Graphics.TOP | Graphics.RIGHT);
                                } else {
                                    g.drawImage(list.activeEndMarker,
                                        list.region.x + list.region.width, itemY,
                                        Graphics.TOP | Graphics.RIGHT);
                                }
                            }
                            item.draw(g, normalColor, list.region.x + list.region.width,
                                list.region.x + scrollW, itemY, anim.progress,
                                list.region.y, list.region.bottom(), list.itemHeight);
                            if (drawEndMarkerAfterItems && !Application.hasLowMemory) {
                                if (list.scrollBar == null) {
                                    g.drawImage(list.endMarkerImage,
                                        list.region.x + list.region.width, itemY,
                                        Graphics.TOP | Graphics.RIGHT);
                                } else {
                                    g.drawImage(list.activeEndMarker,
                                        list.region.x + list.region.width, itemY,
                                        Graphics.TOP | Graphics.RIGHT);
                                }
                            }
                            Screen.flushGraphics();
                            Thread.sleep(10L);
                        }

                        pause = new ThreadUtil(1000, 10);
                        while (pause.active) {
                            if (selected != list.selectedIndex || list.paused || !list.autoScrolling) {
                                break scrolling;
                            }
                            pause.advance();
                            Thread.sleep(10L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        this.threadRunning = false;
    }

    /** Turns auto-scrolling off and waits for the text-scroll thread to stop. */
    public final void stopAutoScroll() {
        // autoScrolling is cleared before waiting so the running loop sees it and exits.
        if (!this.isScrolling()) return;
        this.autoScrolling = false;
        this.pauseAndWait();
    }

    /** Turns auto-scrolling on and restarts the text-scroll thread. */
    public final void startAutoScroll() {
        if (this.isScrolling()) return;
        this.autoScrolling = true;
        this.pauseAndWait();
        // The thread is restarted only if there is an item to scroll.
        if (this.filteredItems.size() > 0) {
            this.threadRunning = true;
            (new Thread(this)).start();
        }
    }

    /**
     * Handles a pointer press inside the list area.
     *
     * @param x screen x
     * @param y screen y
     * @return true if a list row was hit
     */
    public final boolean selectItemAt(int x, int y) {
        this.pauseAndWait();
        // Both edges count as inside. A press on the bottom edge maps to row visibleCount and is
        // then rejected. This method only hit-tests and leaves the selection unchanged.
        if (x >= this.region.x && x <= this.region.x + this.region.width
            && y >= this.region.y && y <= this.region.y + this.region.height) {
            this.updatePress(x, y);
            int offset = y - this.region.y;
            // The row is the offset divided by itemHeight; for example, an offset of 95 with 30 px
            // rows gives row 3.
            int index = offset / this.itemHeight;
            return index >= 0 && index < this.visibleCount
                && this.scrollIndex + index < this.filteredItems.size();
        } else {
            // A press outside the list clears pressPoint. setDragOffset reads pressPoint.y, so it
            // needs a press inside the list first.
            this.pressPoint = null;
            return false;
        }
    }

    /**
     * Activates (selects) the item under the given coordinates and refreshes
     * the screen.
     *
     * @param x screen x
     * @param y screen y
     * @return true if an item was activated
     */
    public final boolean activateItemAt(int x, int y) {
        super.activateItemAt(x, y);

        int offset = y - this.region.y;
        int row = offset / this.itemHeight;

        ClipState clip;
        // This uses the same row mapping as selectItemAt. The refresh is clipped to the list
        // region, and the previous clip is restored afterwards.
        boolean ok = row >= 0 && row < this.visibleCount
            && this.scrollIndex + row < this.filteredItems.size();
        if (ok) {
            this.selectedIndex = this.scrollIndex + row;
            clip = new ClipState(this.screenGraphics());
            clip.setClip(this.region);
            this.refresh();
            clip.restore();
            Screen.flushGraphics();
        }
        return ok;
    }

    /**
     * Sets drag offset and starts the drag-render thread if not already running.
     *
     * @param offsetY current pointer y
     */
    protected final void setDragOffset(int offsetY) {
        // The drag delta is measured from the press point. The drag thread is started only while
        // dragThreadStarted is false.
        this.dragDelta = offsetY - this.pressPoint.y;
        if (!this.dragThreadStarted) {
            this.dragThreadStarted = true;
            (new Thread(new DragTask(this, this))).start();
        }
    }

    /** Removes all items from both the master and filtered lists. */
    public final void clearItems() {
        this.scrollIndex = 0;
        this.selectedIndex = 0;
        this.allItems.removeAllElements();
        this.filteredItems.removeAllElements();
        this.dirty = true;
    }

    /**
     * Bit 1 enables the scroll bar and bit 2 the page bar. The flags are read only when the
     * indicators are first created, so they must be set before the list first overflows a page.
     */
    public final void setLayoutFlags(int flags) {
        this.layoutFlags = flags;
    }

    public final void enableLoading() {
        this.showLoading = true;
    }
}
