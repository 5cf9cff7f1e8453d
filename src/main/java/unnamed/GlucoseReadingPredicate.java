/*
 * Predicate that accepts a value only when it is an ActivationResult; INSTANCE is the shared
 * instance.
 */
package unnamed;

import com.torvodor.app.database.SensorReadingsSet;

import java.util.function.Predicate;

public final class GlucoseReadingPredicate implements Predicate {
   public final static GlucoseReadingPredicate INSTANCE = new GlucoseReadingPredicate();

   @Override
   public final boolean test(Object value) {
      // A non-null value that is not a ReadingHolder throws ClassCastException here, while null
      // passes the cast, fails instanceof and yields false.
      ReadingHolder reading = (ReadingHolder)value;
      int defaultIndex = SensorReadingsSet.DEFAULT_INDEX;
      boolean matches;
      if (reading instanceof ActivationResult) {
         matches = true;
      } else {
         matches = false;
      }

      return matches;
   }
}
