package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;

/**
 * The scroller screen: one ItemScroller in the content area, filled from /scroller.txt, a row per
 * line: "img:" and an image path, "head:" and a heading, or "text:" and a paragraph. The title is
 * the heading of the first heading row from the top. Its options menu selects words, highlights
 * the selection, clears the highlights, turns the rows sideways, goes to a row and goes back.
 */
public final class ScrollerScreen extends ContentScreen {
    private static final int HIGHLIGHT = 0xFFE066;
    private final Screen owner;
    // Kept, so the keyboard opens on the last row gone to
    private final ExtendedEditor goToField = new ExtendedEditor(null, null, "Go to row", "0", true);
    private Image background;
    private boolean reversed;
    ItemScroller scroller;

    public ScrollerScreen(Screen owner) {
        super(font().prepare("Scroller"));
        this.owner = owner;
        menu.add(new MenuItem("Select", null, null));
        menu.add(new MenuItem("Highlight", null, null));
        menu.add(new MenuItem("Clear", null, null));
        menu.add(new MenuItem("Rotate", null, null));
        menu.add(new MenuItem("Go to row", null, null));
        menu.add(new MenuItem("Back", null, null));
    }

    /**
     * Builds the scroller and its rows; reversed, setReversed() comes before the rows. The scroll
     * bar goes at the left of the area, or along its top when reversed.
     */
    protected void createContent() {
        Region area = getContent();
        Region region = reversed
                ? new Region(area.x, area.y + ScrollBar.WIDTH, area.width, area.height - ScrollBar.WIDTH)
                : new Region(area.x + ScrollBar.WIDTH, area.y, area.width - ScrollBar.WIDTH, area.height);
        if (background == null) {
            background = ImageUtil.load("/scroller/background.png");
        }
        scroller = new ItemScroller(offscreen.getGraphics(), region, background);
        if (reversed) {
            scroller.setReversed();
        }
        TextFont font = font();
        String content = read("/scroller.txt");
        int rows = 0;
        int from = 0;
        while (from < content.length()) {
            int end = content.indexOf('\n', from);
            if (end < 0) end = content.length();
            String line = content.substring(from, end).trim();
            from = end + 1;
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (line.startsWith("img:")) {
                scroller.addItem(new ImageView(value));
            } else if (line.startsWith("head:")) {
                scroller.addItem(new HeadingRow(font, value));
            } else if (line.startsWith("text:") && value.length() > 0) {
                scroller.addItem(new TextRow(font, value, region));
            } else {
                continue;
            }
            rows++;
        }
        goToField.maxValue = rows - 1;
        scroller.markDirty(0);
        scroller.showScrollBar = true;
    }

    private String read(String path) {
        StringBuffer text = new StringBuffer();
        try {
            Reader in = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(path + ": " + e.getMessage());
        }
        return text.toString();
    }

    /**
     * Comes before the screen is shown: from the main screen, and from the keyboard of Go to row,
     * whose row is then put at the top.
     */
    public void prepare() {
        if (scroller == null) {
            createContent();
        }
        scroller.setTopIndex(goToField.getValue());
    }

    protected void paintContent(Graphics g) {
        // The lock keeps a drag from moving the rows halfway through.
        synchronized (scroller) {
            scroller.paintItems(g);
        }
        HeadingRow heading = scroller.firstHeadingFromTop();
        if (heading != null) {
            title = font().prepare(heading.text);
        }
    }

    /**
     * Nothing moves on its own: the scroller's repaint thread only renders once more.
     */
    public void pauseContent() {
    }

    /**
     * While selecting, FIRE fixes the selection start and the right soft key leaves selection.
     */
    public boolean handleKey(int keyCode, boolean repeat) {
        if (super.handleKey(keyCode, repeat)) {
            return true;
        }
        if (scroller.selecting && keyCode == -5) {
            scroller.selectCurrent();
        } else if (scroller.selecting && keyCode == -7) {
            scroller.endSelection();
        } else if (!scroller.handleKey(keyCode, repeat)) {
            return false;
        }
        invalidate();
        return true;
    }

    public boolean handlePointerPressed(int x, int y) {
        if (!super.handlePointerPressed(x, y)) {
            scroller.pointerPressed(x, y);
        }
        invalidate();
        return true;
    }

    public boolean handlePointerDragged(int x, int y) {
        if (!super.handlePointerDragged(x, y)) {
            scroller.pointerDragged(x, y);
        }
        invalidate();
        return true;
    }

    public boolean handlePointerReleased(int x, int y) {
        if (!super.handlePointerReleased(x, y)) {
            scroller.pointerReleased(x, y);
        }
        invalidate();
        return true;
    }

    public void handleEvent(Event event) {
        switch (event.id) {
        case 0:
            scroller.enterSelection();
            break;
        case 1:
            Vector boxes = scroller.collectSelectionBoxes();
            for (int i = 0; i < boxes.size(); i++) {
                scroller.setItemBounds((SelectionBox) boxes.elementAt(i), HIGHLIGHT);
            }
            break;
        case 2:
            scroller.restoreAll();
            break;
        case 3:
            scroller.endSelection();
            reversed = !reversed;
            createContent();
            break;
        case 4:
            scroller.endSelection();
            Screen.navigator.show(new TextInputScreen(this, goToField, 1));
            return;
        default:
            owner.prepare();
            Screen.navigator.show(owner);
            return;
        }
        invalidate();
    }
}
