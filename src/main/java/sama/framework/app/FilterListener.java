package sama.framework.app;

/**
 * Told when the text of a filter field has changed.
 */
public interface FilterListener {
    void applyFilter();
}
