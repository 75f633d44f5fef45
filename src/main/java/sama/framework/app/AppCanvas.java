package sama.framework.app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The app's one Canvas and its back buffer. The current Screen draws into the buffer; the canvas
 * shows the buffer and hands keys and pointer events to the current Screen. Screen.navigator is
 * the instance, and show(Screen) makes a screen current.
 */
public final class AppCanvas {
    static Image buffer;
    static Screen current;
    private static Graphics graphics;
    private static Surface surface;
    /** Set when the current screen must render again before the next paint. */
    private static boolean invalid;
    /** The thread that paints and hands on events. */
    private static Thread eventThread;

    public AppCanvas(MIDlet midlet) {
        surface = new Surface();
        surface.setFullScreenMode(true);
        buffer = Image.createImage(surface.getWidth(), surface.getHeight());
        graphics = buffer.getGraphics();
        Screen.navigator = this;
        Display.getDisplay(midlet).setCurrent(surface);
    }

    public void show(Screen screen) {
        current = screen;
        repaint();
    }

    /** Tells the current screen that the app is back from a pause. */
    public void resume() {
        current.onResume();
        repaint();
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    /** Shows what has been drawn into the buffer now. */
    public static void flush() {
        surface.repaint();
        paintNow();
    }

    /** Renders the current screen again at the next paint. */
    public static void repaint() {
        invalid = true;
        surface.repaint();
    }

    /** Renders the current screen again and shows it now. */
    public static void refresh() {
        repaint();
        paintNow();
    }

    /**
     * Paints at once on the event thread. Another thread only asks for the paint: waiting there
     * could wait for an event handler that itself waits for that thread.
     */
    private static void paintNow() {
        if (Thread.currentThread() == eventThread) {
            surface.serviceRepaints();
        }
    }

    private static final class Surface extends Canvas {
        protected void paint(Graphics g) {
            eventThread = Thread.currentThread();
            Screen screen = current;
            if (invalid && screen != null) {
                invalid = false;
                graphics.setClip(0, 0, buffer.getWidth(), buffer.getHeight());
                screen.render();
            }
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        protected void keyPressed(int keyCode) {
            if (current != null) {
                current.handleKey(keyCode, false);
            }
        }

        protected void keyRepeated(int keyCode) {
            if (current != null) {
                current.handleKey(keyCode, true);
            }
        }

        protected void pointerPressed(int x, int y) {
            if (current != null) {
                current.handlePointerPressed(x, y);
            }
        }

        protected void pointerDragged(int x, int y) {
            if (current != null) {
                current.handlePointerDragged(x, y);
            }
        }

        protected void pointerReleased(int x, int y) {
            if (current != null) {
                current.handlePointerReleased(x, y);
            }
        }
    }
}
