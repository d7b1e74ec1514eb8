/*
 * Headwear choices for the duck, each with a label for display. Stepping through them follows
 * declaration order and wraps around.
 */
package me.fenrenex.mokati.duck;

public enum DuckHeadwear {
    NONE("None"),
    TOP_HAT("Top Hat"),
    CAP("Cap"),
    CROWN("Crown");

    private final String displayName;

    DuckHeadwear(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public DuckHeadwear next() {
        DuckHeadwear[] values = values();
        // CROWN, at ordinal 3, gives (3 + 1) % 4 = 0, which is NONE.
        return values[(this.ordinal() + 1) % values.length];
    }
}
