/*
 * Builds the app's first screen. The constructor adds one options-menu entry per command. populate
 * links the search field and the list to each other, and adds a row for each description with its
 * two icon paths. handleEvent maps an event's id to what it opens: ids 0 to 3 open the keyboard
 * screen on a field, 4 opens the scroller, and any other id starts or stops the tone.
 */
package unnamed;

import javax.microedition.media.Player;

import sama.framework.app.Screen;

/**
 * The main screen: a row for each command, and the same commands in its options menu, which
 * opens what was chosen.
 */
public final class MainScreen extends EditorScreen {
    private static final String[] COMMANDS = { "Search", "Latin", "Select", "List", "Scroller",
            "Sound" };
    private static final String[] ROWS = { "Search the list", "Latin text",
            "Select a number, 0 or more", "Choose from a list",
            "Scroller: images, headings and text that can be selected", "Sound: a 0.5 s tone" };
    private final FilterSource search = new FilterSource("Search");
    private final LatinEditor latin = new LatinEditor(null, null, "Latin", "", null);
    private final SelectEditor select = new SelectEditor(null, null, "Select", 0);
    private final ListEditor choice = new ListEditor(null, null, "List", 0);

    public MainScreen() {
        super(font().prepare("Commands"));
        for (int i = 0; i < COMMANDS.length; i++) {
            menu.add(new MenuItem(COMMANDS[i], null, null));
        }
        filter = search;
    }

    protected void populate(ScrollableList list) {
        list.filter = search;
        search.list = list;
        for (int i = 0; i < ROWS.length; i++) {
            // Row i takes its icons from /icons/i.png and /icons/il.png, so the order of ROWS must
            // match the icon files.
            localizeItem(new MenuItem(ROWS[i], "/icons/" + i + ".png", "/icons/" + i + "l.png"));
        }
    }

    public void handleEvent(Event event) {
        switch (event.id) {
        case 0:
            open(new TextInputScreen(this, search, 0));
            break;
        case 1:
            open(new TextInputScreen(this, latin, 0));
            break;
        case 2:
            open(new TextInputScreen(this, select, 2));
            break;
        case 3:
            open(new TextInputScreen(this, choice, 3));
            break;
        case 4:
            open(new ScrollerScreen(this));
            break;
        default:
            // The same command toggles the tone: it stops a player that is playing, and otherwise
            // starts one.
            if (SoundPlayer.getPlayerState() == Player.STARTED) {
                SoundPlayer.stopPlayer();
            } else {
                new SoundPlayer().play(getClass().getResourceAsStream("/sound/beep.mid"),
                        "audio/midi", 100, -1);
            }
        }
    }

    private void open(Screen screen) {
        // This screen is unloaded before the next one is prepared and shown.
        unloadScreen();
        screen.prepare();
        navigator.show(screen);
    }
}
