/*
 * Value key made of a class and a flag; the token argument is not stored, so equality and hashing
 * depend on class and flag alone.
 */
package unnamed;

public class TypeKey2 {
    public final Class<?> class_;
    public final boolean flag;
    
    public TypeKey2(final Class class_, final boolean flag, final TypeKeyToken token) {
        this.class_ = class_;
        this.flag = flag;
    }
    
    @Override
    public boolean equals(final Object o) {
        return o instanceof TypeKey2 && ((TypeKey2)o).class_.equals(this.class_) && ((TypeKey2)o).flag == this.flag;
    }
    
    @Override
    public int hashCode() {
        // Boolean hashCode is 1231 for true and 1237 for false, so the two flag values of one
        // class hash differently.
        return (this.class_.hashCode() ^ 0xF4243) * 1000003 ^ Boolean.valueOf(this.flag).hashCode();
    }
}
