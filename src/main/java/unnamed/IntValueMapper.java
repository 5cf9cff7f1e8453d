/*
 * Maps a SizedValue to its size as a boxed Integer; other inputs fail the cast.
 */
package unnamed;

public final class IntValueMapper implements ValueMapper {
    public static final IntValueMapper INSTANCE = new IntValueMapper();

    @Override
    public Object map(Object obj) {
        return Integer.valueOf(((SizedValue)obj).getSize());
    }
}
