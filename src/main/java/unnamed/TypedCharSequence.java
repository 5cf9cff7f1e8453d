/*
 * Comparable character sequence and value node that also reports a type string.
 */
package unnamed;

public interface TypedCharSequence extends ValueNode, CharSequence, Comparable<CharSequence> {
    String getType();
}
