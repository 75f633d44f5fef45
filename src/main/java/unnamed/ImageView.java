/*
 * Shows one image, loaded from a resource path, as a list row whose height follows the image.
 * getPreferredHeight and paint both go through loadImage, which records the image height in bounds
 * before the base class reports the height. In low-memory mode the image is reloaded on every call
 * and never kept; otherwise it is loaded once, shrunk if it exceeds the screen area left by the
 * layout, and cached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sama.framework.app.Application;
import sama.framework.app.Screen;

public final class ImageView
    extends ListItem
{
    private final String path;
    private Image cachedImage;

    public ImageView(String path) {
        this.path = path;
        this.bounds = new Region();
    }

    public final void setBounds(int x, int width) {
        super.setBounds(x, width);
        // The height of 100 is a placeholder until loadImage sets the real image height.
        this.bounds = new Region(x, 0, width, 100);
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    public final int getPreferredHeight() {
        if (Application.hasLowMemory) {
            Image img = ImageUtil.load(path);
            this.bounds.height = img.getHeight();
        } else {
            loadImage();
        }
        return super.getPreferredHeight();
    }

    private Image loadImage() {
        if (Application.hasLowMemory) {
            Image image = ImageUtil.load(path);
            this.bounds.height = image.getHeight();
            return image;
        }

        if (cachedImage == null) {
            cachedImage = ImageUtil.load(path);
            int maxW = Screen.getWidth();
            int maxH = Screen.getHeight() - Layout.getReservedHeight();
            if (cachedImage.getWidth() > maxW || cachedImage.getHeight() > maxH) {
                // Example: with a 240x320 screen and 40 reserved, the limits are 240x280, and an
                // oversized image is scaled toward 220x230.
                cachedImage = ImageUtil.scale(cachedImage, maxW - 20, maxH - 50);
            }
        }
        this.bounds.height = cachedImage.getHeight();
        return cachedImage;
    }

    public final void paint(Graphics graphics, int y, int x) {
        Image img = loadImage();
        // The rotated image is centred vertically on the screen.
        if (this.rotated) {
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                    Sprite.TRANS_ROT90, y, Screen.getHeight() / 2,
                    Graphics.VCENTER | Graphics.RIGHT);
        } else {
            // The image is centred on the area's horizontal midpoint.
            graphics.drawImage(img, this.bounds.x + this.bounds.width / 2, y,
                    Graphics.HCENTER | Graphics.TOP);
        }
    }
}
