/*
 * A callback that receives a named event from a source along with a Bundle of parameters.
 */
package unnamed;

import android.os.Bundle;

public interface EventListener2 {
    void onEvent(String source, String name, Bundle params);
}
