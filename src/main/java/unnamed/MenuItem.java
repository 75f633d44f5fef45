package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import sama.framework.app.Application;

/**
 * A row that stands for a command, with the path of its icon and of its alternate icon; the
 * alternate one is shown when the app's alternate icons are on.
 */
public final class MenuItem extends Entry {
    private String iconPath;
    private String altIconPath;

    public MenuItem(String text, String iconPath, String altIconPath) {
        super(text);
        this.iconPath = iconPath;
        this.altIconPath = altIconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getAltIconPath() {
        return altIconPath;
    }

    public void setAltIconPath(String altIconPath) {
        this.altIconPath = altIconPath;
    }

    /**
     * The icon is loaded once the row joins a list, after both paths are set. An icon that is not
     * among the resources leaves the row without one.
     */
    public void setStyle(TextFont style) {
        super.setStyle(style);
        String path = Application.tgu != null && Application.tgu.alternateIcons
                && altIconPath != null ? altIconPath : iconPath;
        try {
            icon = path == null ? null : Image.createImage(path);
        } catch (IOException e) {
            icon = null;
        }
    }
}
