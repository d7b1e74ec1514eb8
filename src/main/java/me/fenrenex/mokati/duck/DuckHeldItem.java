/*
 * Items the duck can hold, each with a label for display, cycled in declaration order.
 */
package me.fenrenex.mokati.duck;

public enum DuckHeldItem {
    NONE("None"),
    SWORD("Sword"),
    TRIDENT("Trident");

    private final String displayName;

    DuckHeldItem(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public DuckHeldItem next() {
        DuckHeldItem[] values = values();
        // TRIDENT, at ordinal 2, gives (2 + 1) % 3 = 0, so it wraps back to NONE.
        return values[(this.ordinal() + 1) % values.length];
    }
}
