/*
 * Declares one abstract hook taking a context, index, count, item vector and direction flag.
 */
package unnamed;

import java.util.Vector;

public abstract class ItemPopulator {
    public abstract void populate(ListContext context, int index, int count,
                                  Vector items, boolean reverse);
}
