package unnamed;

import javax.microedition.lcdui.Image;

import sama.framework.app.ScreenMode;

/**
 * The lists' images for the screen mode, and an animation drawn by the fonts: the loading
 * spinner.
 */
public final class Resources {
    public static final Resources spinner = new Resources();

    /** The list image of that name, under /a for the small screen and /b for the large one. */
    public static Image image(String name) {
        return ImageUtil.load((ScreenMode.current == 1 ? "/a" : "/b") + "/list/" + name + ".png");
    }

    /** The angles in degrees of count frames spread evenly around a circle. */
    public short[] getFrames(int count) {
        short[] frames = new short[count];
        for (int i = 0; i < count; i++) {
            frames[i] = (short) (i * 360 / count);
        }
        return frames;
    }
}
