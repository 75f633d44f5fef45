package unnamed;

/**
 * The words selected in one text row of an ItemScroller: the row's index in the list and its
 * first and last selected word.
 */
public final class SelectionBox {
    public int itemIndex;
    public final int start;
    public final int end;

    public SelectionBox(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
