package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sama.framework.app.Screen;
import sama.framework.app.ScreenMode;

/**
 * A screen with a title bar, a content area and a soft-key bar, and an options menu: the left
 * soft key or a tap on the soft-key bar opens it, Up and Down move in it, FIRE or a tap on an
 * entry chooses, and the right soft key or a tap on the soft-key bar closes it. Choosing an entry
 * hands handleEvent an Event with the entry's index.
 */
public abstract class ContentScreen extends Screen {
    protected short[] title;
    public boolean compactMode;
    /** The whole screen is drawn here first and then copied to the screen. */
    public Image offscreen;
    /** The content area between the title bar and the soft-key bar. */
    public Region listArea;
    /** Set once the screen has been rendered; cleared when it must be painted anew. */
    public boolean painted;
    public final Menu menu = new Menu();
    /** The filter field of the screen's list, if it has one. */
    protected FilterSource filter;
    private final int bar;

    public ContentScreen(short[] title) {
        this.title = title;
        this.bar = Layout.getReservedHeight() / 2;
        this.offscreen = Image.createImage(getScreenWidth(), getScreenHeight());
        this.listArea = new Region(0, bar, getScreenWidth(), getScreenHeight() - 2 * bar);
    }

    public Region getContent() {
        return listArea;
    }

    protected abstract void createContent();

    protected abstract void paintContent(Graphics g);

    public abstract void pauseContent();

    protected static TextFont font() {
        return ScreenMode.current == 1 ? DeviceConfig.getSmallFont() : DeviceConfig.getLargeFont();
    }

    public void render() {
        Graphics g = offscreen.getGraphics();
        int width = getScreenWidth();
        int height = getScreenHeight();
        paintContent(g);
        if (filter != null && filter.visible) {
            filter.paint(g);
        }
        TextFont font = font();
        g.setColor(0x303030);
        g.fillRect(0, 0, width, bar);
        g.fillRect(0, height - bar, width, bar);
        font.setTextColor(0xFFFFFF);
        int textY = bar / 2 - font.getHeight();
        if (title != null) {
            font.drawText(g, textY, width / 2, title);
        }
        if (menu.isOpen()) {
            font.drawText(g, height - bar + textY, width * 3 / 4, font.prepare("Close"));
            menu.paint(g, font, height - bar, width / 2);
        } else {
            font.drawText(g, height - bar + textY, width / 4, font.prepare("Options"));
        }
        paintBuffer().drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
        painted = true;
    }

    public boolean handleKey(int keyCode, boolean repeat) {
        if (!menu.isOpen()) {
            if (keyCode != -6) {
                return false;
            }
            open();
            return true;
        }
        switch (keyCode) {
        case -1:
            menu.move(-1);
            break;
        case -2:
            menu.move(1);
            break;
        case -5:
            choose(menu.getSelectedIndex());
            return true;
        case -7:
            close();
            break;
        }
        invalidate();
        return true;
    }

    public boolean handlePointerPressed(int x, int y) {
        return menu.isOpen() || y >= getScreenHeight() - bar;
    }

    public boolean handlePointerDragged(int x, int y) {
        return menu.isOpen();
    }

    public boolean handlePointerReleased(int x, int y) {
        boolean onBar = y >= getScreenHeight() - bar;
        if (!menu.isOpen()) {
            if (onBar) {
                open();
            }
            return onBar;
        }
        int index = menu.indexAt(x, y);
        if (index >= 0) {
            choose(index);
        } else if (onBar) {
            close();
        }
        return true;
    }

    /**
     * Clearing painted lets the content start its moving parts again at the next render, which
     * this asks for.
     */
    public void unloadScreen() {
        painted = false;
        invalidate();
    }

    private void open() {
        menu.setOpen(true);
        pauseContent();
        invalidate();
    }

    private void close() {
        menu.setOpen(false);
        painted = false;
        invalidate();
    }

    private void choose(int index) {
        close();
        handleEvent(new Event(index));
    }
}
