package sama.framework.app;

import javax.microedition.lcdui.Graphics;

import unnamed.Event;

/**
 * A full-screen view shown on the app's canvas. It draws into the canvas's back buffer in
 * render() and gets the keys and pointer events while it is current. The static methods act on
 * the one canvas, the same as AppCanvas's.
 */
public abstract class Screen {
    /** Makes a screen current: the app's canvas. */
    public static AppCanvas navigator;

    public static int getWidth() {
        return AppCanvas.buffer.getWidth();
    }

    public static int getHeight() {
        return AppCanvas.buffer.getHeight();
    }

    public static Graphics getGraphics() {
        return AppCanvas.getGraphics();
    }

    public static void flushGraphics() {
        AppCanvas.flush();
    }

    public static void repaint() {
        AppCanvas.repaint();
    }

    public int getScreenWidth() {
        return getWidth();
    }

    public int getScreenHeight() {
        return getHeight();
    }

    public Graphics paintBuffer() {
        return AppCanvas.getGraphics();
    }

    public void flushBuffer() {
        AppCanvas.flush();
    }

    /** Has the screen rendered again at the next paint. */
    public void invalidate() {
        AppCanvas.repaint();
    }

    /** Draws the whole screen into paintBuffer(). */
    public abstract void render();

    /** Called before the screen is shown again. */
    public void prepare() {
    }

    /** Called when the screen is left. */
    public void unloadScreen() {
    }

    /** Called when the app comes back from a pause while this screen is current. */
    public void onResume() {
    }

    public void handleEvent(Event event) {
    }

    public boolean handleKey(int keyCode, boolean repeat) {
        return false;
    }

    public boolean handlePointerPressed(int x, int y) {
        return false;
    }

    public boolean handlePointerDragged(int x, int y) {
        return false;
    }

    public boolean handlePointerReleased(int x, int y) {
        return false;
    }
}
