/*
 * Immutable value naming an encoding; a null name fails at construction, and equality, hash and
 * string form depend only on that name.
 */
package unnamed;

import java.util.Objects;

public final class Encoding
{
    public final String name;

    /**
     * @param name encoding name, not null.
     */
    public Encoding(String name)
    {
        this.name = Objects.requireNonNull(name, "name is null");
    }

    @Override public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        if ((obj instanceof Encoding) == false) {
            return false;
        }
        Encoding other = (Encoding) obj;
        boolean equals = true;
        equals &= this.name.equals(other.name);
        return equals;
    }

    @Override public int hashCode()
    {
        // XOR with a fixed seed keeps the hash a function of the name alone, so two instances with
        // equal names always hash alike.
        int h = 1000003;
        h ^= name.hashCode();
        return h;
    }

    @Override public String toString()
    {
        return "Encoding{"
                + "name=\"" + name + "\""
                + "}";
    }
}
