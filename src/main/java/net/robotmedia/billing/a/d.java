package net.robotmedia.billing.a;

/**
 * The purchase state of an item; the store keeps its ordinal.
 */
public enum d {
    PURCHASED, CANCELLED;

    /** The state for a stored ordinal. */
    public static d a(int ordinal) {
        // Ordinals other than 0 or 1 throw, and reordering the constants changes what stored
        // ordinals mean.
        return values()[ordinal];
    }
}
