package unnamed;

/**
 * What a screen is told when an entry of its options menu is chosen: the entry's index.
 */
public final class Event {
    public final int id;

    public Event(int id) {
        this.id = id;
    }
}
