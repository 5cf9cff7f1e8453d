/*
 * Holds one fixed, shared array of twelve integer ids in a set order.
 */
package unnamed;

public final class ThemeAttributes {
    public static final int[] themeAttributeIds = new int[] {16842948, 16842987, 16842993, 2130968981,
            2130968982, 2130968983, 2130968984, 2130968985, 2130969117, 2130969393, 2130969447,
            2130969453};
}
