package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * Error mappings for onErrorReturn.
 */
public final class ErrorFunctions {
   /** Logs the error and answers false in its place. */
   public static final Function<Throwable, Boolean> defaultValue = error -> {
      Logger.tree.error(error, "Request failed; using the default value false");
      return Boolean.FALSE;
   };

   private ErrorFunctions() {
   }
}
