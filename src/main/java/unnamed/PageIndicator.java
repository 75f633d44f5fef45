package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of dots at the bottom of a list, one a page, the current page's filled.
 */
public final class PageIndicator {
    private final ListBase list;
    private int page;
    private int pages;

    public PageIndicator(ListBase list, Graphics g) {
        this.list = list;
    }

    /** The page of the window start..end of total rows; the flag is not used. */
    public void setRange(int start, int end, int total, int flag) {
        int perPage = Math.max(1, end - start);
        pages = (total + perPage - 1) / perPage;
        page = (start + perPage - 1) / perPage;
    }

    public void paint(Graphics g) {
        Region r = list.region;
        int y = r.bottom() - 8;
        int x = r.x + r.width / 2 - pages * 5;
        for (int i = 0; i < pages; i++) {
            g.setColor(0xFFFFFF);
            if (i == page) {
                g.fillRect(x + i * 10 + 2, y, 6, 6);
            } else {
                g.drawRect(x + i * 10 + 2, y, 5, 5);
            }
        }
    }
}
