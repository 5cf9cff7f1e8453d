/*
 * Builds a ValueSupplier that creates fresh instances of a requested type for deserialization.
 * createConstructor tries its sources in a fixed order: a registered InstanceCreator for the exact
 * type, then one for the raw class, then the class's no-argument constructor, then a stock
 * implementation for collection and map interfaces, and finally a ReflectiveCreator. The first
 * source that yields a supplier wins. The instanceCreators map passed in is shared and only read.
 * The accessor comes from the AccessorProvider singleton and is used to open non-public
 * constructors.
 */
package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class ConstructorFactory {
  public final AccessorProvider accessor = AccessorProvider.instance;
  public final Map<Type, InstanceCreator<?>> instanceCreators;
  
  public ConstructorFactory(Map<Type, InstanceCreator<?>> instanceCreators) {
    this.instanceCreators = instanceCreators;
  }
  
  /**
   * Each lookup below returns early, so an earlier source always takes precedence over a later
   * one.
   */
  public <T> ValueSupplier<T> createConstructor(TypeToken<T> typeToken) {
    final Type type = typeToken.type;
    Class<? super T> rawType = typeToken.rawType;

    // first try an instance creator

    final InstanceCreator<T> creator = (InstanceCreator<T>) instanceCreators.get(type);
    if (creator != null) {
      return new ValueSupplier<T>() {
        @Override
        public T get() {
          return creator.createInstance(type);
        }
      };
    }

    final InstanceCreator<T> rawTypeCreator = (InstanceCreator<T>) instanceCreators.get(rawType);
    if (rawTypeCreator != null) {
      return new ValueSupplier<T>() {
        @Override
        public T get() {
          return rawTypeCreator.createInstance(type);
        }
      };
    }

    // This step is reached only when no creator is registered under either key.
    ValueSupplier<T> defaultConstructor = newDefaultConstructor(rawType);
    if (defaultConstructor != null) {
      return defaultConstructor;
    }

    ValueSupplier<T> defaultImplementation = newDefaultImplementationConstructor(type, rawType);
    if (defaultImplementation != null) {
      return defaultImplementation;
    }

    // This is the last resort, reached when no creator, no-arg constructor or collection or map
    // default applies.
    return newUnsafeAllocator(type, rawType);
  }

  private <T> ValueSupplier<T> newDefaultConstructor(Class<? super T> rawType) {
    try {
      // Only a zero-argument constructor is sought. Interfaces and classes without one throw
      // NoSuchMethodException, and the null returned then sends createConstructor on to the next
      // fallback.
      final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
      // A non-public constructor is opened through the accessor so that the supplier can invoke it
      // later.
      if (!constructor.isAccessible()) {
        accessor.makeAccessible(constructor);
      }
      return new DefaultConstructor(this, constructor);
    } catch (NoSuchMethodException e) {
      return null;
    }
  }

  /**
   * Constructors for common interface types like Map and List and their subtypes.
   */
  @SuppressWarnings("unchecked")
  private <T> ValueSupplier<T> newDefaultImplementationConstructor(final Type type, Class<? super T> rawType) {
    // Order matters because the tests overlap. SortedSet and EnumSet are both Sets, so they must
    // be checked before Set. For example, a TreeSet raw type stops at the SortedSet branch.
    if (Collection.class.isAssignableFrom(rawType)) {
      if (SortedSet.class.isAssignableFrom(rawType)) {
        return new SortedSetCreator(this);
      } else if (EnumSet.class.isAssignableFrom(rawType)) {
        return new EnumSetCreator(this, type);
      } else if (Set.class.isAssignableFrom(rawType)) {
        return new SetCreator(this);
      } else if (Queue.class.isAssignableFrom(rawType)) {
        return new QueueCreator(this);
      } else {
        return new CollectionCreator(this);
      }

    } else if (Map.class.isAssignableFrom(rawType)) {
      // ConcurrentNavigableMap is both a ConcurrentMap and a SortedMap, so it has to be tested
      // first.
      if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
        return new ConcurrentNavigableMapCreator(this);
      } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
        return new ConcurrentMapCreator(this);
      } else if (SortedMap.class.isAssignableFrom(rawType)) {
        return new SortedMapCreator(this);
      } else {
        // The key type can only be inspected on a ParameterizedType. A raw Map carries no type
        // arguments and falls through to MapCreator.
        if (type instanceof ParameterizedType) {
          Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
          Objects.requireNonNull(keyType);
          // The first type argument is passed through $Gson$Types.a, and getRawType then reduces
          // the result to a Class for the String test.
          Type canonicalKeyType = $Gson$Types.a(keyType);
          Class<?> keyRawType = $Gson$Types.getRawType(canonicalKeyType);
          canonicalKeyType.hashCode();
          // maps with non-string keys get their own creator
          if (!String.class.isAssignableFrom(keyRawType)) {
            return new MapKeyObjectCreator(this);
          }
        }
        return new MapCreator(this);
      }
    }

    // Any type that is neither a Collection nor a Map gets null here, which leaves the reflective
    // creator as the final fallback.
    return null;
  }

  private <T> ValueSupplier<T> newUnsafeAllocator(final Type type, final Class<? super T> rawType) {
    return new ReflectiveCreator(this, rawType, type);
  }

  @Override
  public String toString() {
    return instanceCreators.toString();
  }
}
