package sama.framework.app;

import javax.microedition.midlet.MIDlet;

/**
 * The running MIDlet and the settings the start reads for the whole app.
 */
public abstract class Application extends MIDlet {
    public static boolean hasLowMemory;
    /** The running application, set by the start. */
    public static Application tgu;
    /** Alternate icon set, read from the suite's app properties. */
    public boolean alternateIcons;
}
