package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The filter field of a list: a new text filters the list, and while a filter is set the field
 * shows in the list's top row, which the list gives up to it.
 */
public final class FilterSource extends TextEditor {
    public ScrollableList list;
    public boolean visible;

    public FilterSource(String title) {
        super(null, null, title, "", null);
    }

    /** The list is filtered on its whole area; applyFilter then shows or hides the field. */
    public void setText(String text) {
        super.setText(text);
        hide();
        list.applyFilter();
    }

    public void show() {
        if (visible) {
            return;
        }
        visible = true;
        Region region = list.region;
        y = region.y;
        setPosition(region.x, region.getRight());
        region.y += list.itemHeight;
        region.height -= list.itemHeight;
    }

    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        list.region.y -= list.itemHeight;
        list.region.height += list.itemHeight;
    }

    /** Draws the field on a white band in the row given up to it. */
    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, right - x, list.itemHeight);
        update();
        super.paint(g, 4, list.itemHeight / 2 - font.getHeight());
    }
}
