package unnamed;

/**
 * Colours for views built in code.
 */
public final class Palette {
    /** Tint of the checkmark of the selected row. */
    public static final int b = 0xFF1E88E5;
}
