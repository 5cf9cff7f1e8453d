/*
 * Maps each extension to a key built from its containing type and field number, so registering a
 * second extension with an equal key replaces the first. Keys compare the containing type by
 * reference rather than with equals, and EMPTY shares an immutable empty map, so calling register
 * on it throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;

public class ExtensionRegistry  {
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry(true);
    public final Map<ExtensionRegistry.ExtensionKey, GeneratedMessageLite.GeneratedExtension<?, ?>> extensions;


    public ExtensionRegistry() {
        this.extensions = new HashMap<>();
    }

    /**
     * The flag is not read; every instance made here holds Collections.emptyMap().
     */
    public ExtensionRegistry(boolean empty) {
        this.extensions = Collections.emptyMap();
    }

    public final void register(GeneratedMessageLite.GeneratedExtension<?, ?> extension) {
        ExtensionRegistry.ExtensionKey key = new ExtensionRegistry.ExtensionKey(extension.a, extension.d.r);
        this.extensions.put(key, extension);
    }

    public static final class ExtensionKey {
        public final Object containingType;
        public final int number;

        public ExtensionKey(Object containingType, int number) {
            this.containingType = containingType;
            this.number = number;
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof ExtensionKey)) {
                return false;
            } else {
                ExtensionKey other = (ExtensionKey)object;
                return this.containingType == other.containingType && this.number == other.number;
            }
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(this.containingType) * '\uffff' + this.number;
        }
    }
}
