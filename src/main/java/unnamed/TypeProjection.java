package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * A type argument of a parameterized type together with its variance.
 */
public interface TypeProjection extends TypeArgumentMarker {
   public TypeProjection refine(KotlinTypeRefiner kotlinTypeRefiner);

   public KotlinType getType();

   public Variance getProjectionKind();

   /**
    * True for the star form of a type argument, as in List<*>.
    */
   public boolean isStarProjection();
}
