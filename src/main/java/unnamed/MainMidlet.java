package unnamed;

import sama.framework.app.AppCanvas;
import sama.framework.app.Application;
import sama.framework.app.Screen;
import sama.framework.app.ScreenMode;

/**
 * The app's MIDlet: sets the screen mode, the memory class and the settings of the suite's app
 * properties "Platform" (0 to 3) and "Alternate-Icons" (true or false), then shows the main
 * screen on the app's canvas.
 */
public final class MainMidlet extends Application {
    /** Below this much memory the lists keep no images they can load again. */
    private static final long LOW_MEMORY = 1024 * 1024;

    protected void startApp() {
        if (tgu == this) {
            // Resumed after a pause.
            Screen.navigator.resume();
            return;
        }
        tgu = this;
        new AppCanvas(this);
        ScreenMode.current = Screen.getWidth() < 360 ? 1 : 2;
        hasLowMemory = Runtime.getRuntime().totalMemory() < LOW_MEMORY;
        String platform = getAppProperty("Platform");
        DeviceConfig.platform = platform == null ? 0 : Integer.parseInt(platform.trim());
        alternateIcons = "true".equals(getAppProperty("Alternate-Icons"));
        MainScreen main = new MainScreen();
        main.prepare();
        Screen.navigator.show(main);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
