/*
 * Callback interface that receives a ConnectionAccount result, annotated as non-null.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

public interface ResultListener {
    void onResult(@RecentlyNonNull ConnectionAccount account);
}
