/*
 * Loads images from the app's resources and scales them to fit a box by copying the nearest source
 * pixel. A failed load becomes an IllegalArgumentException that names the path.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the app's resources and scales them.
 */
public final class ImageUtil {
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(path + ": " + e.getMessage());
        }
    }

    /** Scales the image to fit inside width by height, keeping its proportions. */
    public static Image scale(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();
        int newW = width;
        // Fits to the width first, then to the height if the width-fitted image is too tall. For
        // example, 100x50 into 60x60 gives 60x30.
        int newH = h * width / w;
        if (newH > height) {
            newH = height;
            newW = w * height / h;
        }
        int[] src = new int[w * h];
        image.getRGB(src, 0, w, 0, 0, w, h);
        int[] dst = new int[newW * newH];
        for (int y = 0; y < newH; y++) {
            for (int x = 0; x < newW; x++) {
                // Each target pixel takes the source pixel at the same proportional position. When
                // the image is doubled, x = 3 reads source column 1.
                dst[y * newW + x] = src[(y * h / newH) * w + x * w / newW];
            }
        }
        return Image.createRGBImage(dst, newW, newH, true);
    }
}
