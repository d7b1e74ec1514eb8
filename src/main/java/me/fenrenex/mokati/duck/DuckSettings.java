/*
 * Immutable duck-pet settings used by the client screen and by both network payloads. They are
 * normalised whenever they are built and serialised field by field.
 */
package me.fenrenex.mokati.duck;

import net.minecraft.class_2540;

public record DuckSettings(
        boolean enabled,
        DuckHeadwear headwear,
        DuckHeldItem heldItem,
        int teleportDistanceBlocks,
        boolean smallDuck
) {
    public static final int DEFAULT_TELEPORT_DISTANCE_BLOCKS = 8;
    public static final int MIN_TELEPORT_DISTANCE_BLOCKS = 4;
    public static final int MAX_TELEPORT_DISTANCE_BLOCKS = 32;

    public static final DuckSettings DEFAULT = new DuckSettings(true, DuckHeadwear.NONE, DuckHeldItem.NONE, DEFAULT_TELEPORT_DISTANCE_BLOCKS, false);
    /**
     * This is identical to DEFAULT except that enabled is false.
     */
    public static final DuckSettings DISABLED = new DuckSettings(false, DuckHeadwear.NONE, DuckHeldItem.NONE, DEFAULT_TELEPORT_DISTANCE_BLOCKS, false);

    /**
     * Null enums become NONE and the distance is clamped to 4..32, so 2 becomes 4 and 100 becomes
     * 32. This also runs for values decoded by read(), so bad or out-of-range data still yields
     * valid settings.
     */
    public DuckSettings {
        headwear = headwear == null ? DuckHeadwear.NONE : headwear;
        heldItem = heldItem == null ? DuckHeldItem.NONE : heldItem;
        teleportDistanceBlocks = Math.max(MIN_TELEPORT_DISTANCE_BLOCKS, Math.min(MAX_TELEPORT_DISTANCE_BLOCKS, teleportDistanceBlocks));
    }

    /**
     * Fields are read in exactly the order write() emits them: enabled, headwear, held item,
     * distance as a var int, then smallDuck. Changing one side without the other corrupts every
     * later field.
     */
    public static DuckSettings read(class_2540 buf) {
        return new DuckSettings(
                buf.readBoolean(),
                buf.method_10818(DuckHeadwear.class),
                buf.method_10818(DuckHeldItem.class),
                buf.method_10816(),
                buf.readBoolean()
        );
    }

    public void write(class_2540 buf) {
        buf.method_52964(this.enabled);
        buf.method_10817(this.headwear);
        buf.method_10817(this.heldItem);
        buf.method_10804(this.teleportDistanceBlocks);
        buf.method_52964(this.smallDuck);
    }
}
