package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen's options menu: a column of entries over the bottom left of the screen, one of them
 * selected.
 */
public final class Menu {
    private final Vector items = new Vector();
    private int selected;
    private boolean open;
    /** Where the entries were last drawn, for taps. */
    private final Region area = new Region();
    private int rowHeight;

    public void add(MenuItem item) {
        items.addElement(item);
    }

    public boolean isOpen() {
        return open;
    }

    public MenuItem getSelected() {
        return (MenuItem) items.elementAt(selected);
    }

    int getSelectedIndex() {
        return selected;
    }

    /** Opening starts on the first entry. */
    void setOpen(boolean open) {
        this.open = open;
        if (open) {
            selected = 0;
        }
    }

    /** Moves the selection by step entries, wrapping at both ends. */
    void move(int step) {
        selected = (selected + step + items.size()) % items.size();
    }

    /** The index of the entry at x, y, or -1. */
    int indexAt(int x, int y) {
        return area.contains(x, y) ? (y - area.y) / rowHeight : -1;
    }

    /** Draws the entries upwards from bottom, as wide as half the screen. */
    void paint(Graphics g, TextFont font, int bottom, int width) {
        rowHeight = font.getHeight() + 8;
        area.width = width;
        area.height = rowHeight * items.size();
        area.x = 0;
        area.y = bottom - area.height;
        g.setColor(0x202020);
        area.fill(g);
        for (int i = 0; i < items.size(); i++) {
            int y = area.y + i * rowHeight;
            if (i == selected) {
                g.setColor(0xD98543);
                g.fillRect(0, y, width, rowHeight);
            }
            font.setTextColor(0xFFFFFF);
            font.drawText(g, y + rowHeight / 2 - font.getHeight(), width / 2,
                    font.prepare(((MenuItem) items.elementAt(i)).text));
        }
        g.setColor(0xFFFFFF);
        area.setBorderWidth(1);
        area.drawBorder(g);
    }
}
