/*
 * Holds one fixed, public table of thirteen integer IDs for other code.
 */
package unnamed;

public final class AttrIds {
    public static final int[] ATTR_IDS = {16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717,
            2130968718, 2130968817, 2130968818, 2130968820, 2130968821, 2130968823};
}
