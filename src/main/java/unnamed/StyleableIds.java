/*
 * Groups constant int arrays of resource ids used for style attribute lookups; two of the arrays
 * hold a single id each.
 */
package unnamed;

public final class StyleableIds {
    public static final int[] styleableAttrs = new int[]{16842755, 2130968577, 2130968863, 2130968864, 2130969531};
    public static final int[] attrIds = new int[]{2130969300};

    public static final int[] colorIds = new int[]{2130969030};
}
