package sama.framework.app;

/**
 * How many times the small-screen artwork is scaled on this screen.
 */
public final class ScreenScale {
    public static int factor = 1;
}
