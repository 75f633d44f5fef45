package sama.framework.app;

/**
 * The screen size class the app lays out for: 1 small (240x320), 2 large (360x640).
 */
public final class ScreenMode {
    public static int current = 2;
}
