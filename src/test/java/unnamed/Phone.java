package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

import sama.framework.app.AppCanvas;
import sama.framework.app.Screen;

/**
 * Runs the app in MicroEmulator without a display and hands it keys and taps the way the
 * emulator's keyboard and screen do; each call returns once the event thread has handled it and
 * repainted.
 */
final class Phone {
    static final String LARGE = "devices/large/device.xml";
    static final String SMALL = "devices/small/device.xml";
    private static String device;
    private static Screen main;

    /** Starts the app at 360x640, or brings back its main screen if it runs at that size. */
    static void start() {
        start(LARGE);
    }

    static void start(String deviceXml) {
        if (deviceXml.equals(device)) {
            if (current() != main) {
                main.prepare();
                Screen.navigator.show(main);
                sync();
            }
            return;
        }
        if (device != null) {
            try {
                MIDletBridge.getMIDletAccess().destroyApp(true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        device = deviceXml;
        Screen previous = main;
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
                deviceXml, "unnamed.MainMidlet" });
        long end = System.currentTimeMillis() + 10000;
        while (current() == null || current() == previous) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app showed no screen");
            }
            sleep(10);
        }
        main = current();
        sync();
    }

    /** Starts the app and brings its main screen back to all its rows, with no filter. */
    static MainScreen startOnAllRows() {
        start();
        MainScreen screen = (MainScreen) current();
        screen.filter.setText("");
        screen.createContent();
        sync();
        return screen;
    }

    static Screen current() {
        return (Screen) read(AppCanvas.class, "current", null);
    }

    private static Object read(Class type, String name, Object from) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(from);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until what is queued on the event thread, and the paint it asked for, has run. */
    static void sync() {
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                if (!done.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("the event thread is stuck");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ((Canvas) display().getCurrent()).serviceRepaints();
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static ButtonName button(int keyCode) {
        switch (keyCode) {
        case -1: return ButtonName.UP;
        case -2: return ButtonName.DOWN;
        case -3: return ButtonName.LEFT;
        case -4: return ButtonName.RIGHT;
        case -5: return ButtonName.SELECT;
        case -6: return ButtonName.SOFT1;
        case -7: return ButtonName.SOFT2;
        case Canvas.KEY_POUND: return ButtonName.KEY_POUND;
        case Canvas.KEY_STAR: return ButtonName.KEY_STAR;
        default: return ButtonName.getButtonName("KEY_NUM" + (char) keyCode);
        }
    }

    /** Presses and releases the phone's key that gives keyCode. */
    static void key(int keyCode) {
        input().buttonPressed(J2SEDeviceButtonsHelper.getButton(button(keyCode)), '\0');
        input().buttonReleased(J2SEDeviceButtonsHelper.getButton(button(keyCode)), '\0');
        sleep(70);
        sync();
    }

    static void press(int x, int y) {
        input().pointerPressed(x, y);
        sync();
    }

    static void drag(int x, int y) {
        input().pointerDragged(x, y);
        sync();
    }

    static void release(int x, int y) {
        input().pointerReleased(x, y);
        sync();
    }

    static void tap(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** The colours the phone's screen shows in a rectangle, row by row. */
    static int[] pixels(int x, int y, int width, int height) {
        java.awt.image.BufferedImage screen = (java.awt.image.BufferedImage) ((J2SEMutableImage)
                DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
        return screen.getRGB(x, y, width, height, null, 0, width);
    }

    /** Opens the current screen's options menu, moves to the entry labelled label and chooses it. */
    static void menu(String label) {
        Vector items = (Vector) read(Menu.class, "items", ((ContentScreen) current()).menu);
        int index = 0;
        while (!((MenuItem) items.elementAt(index)).text.equals(label)) {
            index++;
        }
        key(-6);
        for (int i = 0; i < index; i++) {
            key(-2);
        }
        key(-5);
    }
}
