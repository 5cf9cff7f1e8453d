/*
 * Jackson NameTransformer holding a fixed prefix, which a and toString hand to
 * StringConcat.appendTwoStrings along with the incoming name or a descriptive label.
 */
package unnamed;

import com.fasterxml.jackson.databind.util.NameTransformer;

public final class PrefixNameTransformer extends NameTransformer {
    public final String prefix;

    public PrefixNameTransformer(String prefix) {
        super();
        this.prefix = prefix;
    }

    @Override
    public String a(String name) {
        // The prefix is passed before the name, in that argument order.
        return StringConcat.appendTwoStrings(new StringBuilder(), prefix, name);
    }

    @Override
    public String toString() {
        return StringConcat.appendTwoStrings(StringConcat.newBuilderFromString("[PrefixTransformer('"), prefix, "')]");
    }
}
