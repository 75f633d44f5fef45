package unnamed;

import sama.framework.app.ScreenMode;

/**
 * The layout of a screen: a title bar at the top and a soft-key bar at the bottom, each 20 px
 * high on the small screen and 30 px on the large one.
 */
public final class Layout {
    public static int getReservedHeight() {
        return ScreenMode.current == 1 ? 40 : 60;
    }
}
