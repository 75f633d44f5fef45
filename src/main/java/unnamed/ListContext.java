package unnamed;

/**
 * What an ItemPopulator fills items for.
 */
public interface ListContext {
}
