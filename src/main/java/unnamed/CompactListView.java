package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The list of a screen in compact mode.
 */
public final class CompactListView extends ScrollableList {
    public CompactListView(Graphics g, Region content, TextFont font) {
        super(g, content, font, Resources.image("bg"), Resources.image("row"),
                Resources.image("marker"));
    }
}
