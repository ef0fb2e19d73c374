/*
 * Plain data holder with four public string fields and no behaviour.
 */
package unnamed;

/** A group of map positions, as the backend lists it inside each position. */
public final class PositionGroup {
    public String id, title, description, color;
}
