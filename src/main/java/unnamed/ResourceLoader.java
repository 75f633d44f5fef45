package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads the images of the app's components.
 */
public final class ResourceLoader {
    public static Image loadImage(String path) {
        return ImageUtil.load(path);
    }
}
