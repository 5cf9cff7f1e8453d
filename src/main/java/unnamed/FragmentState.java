/*
 * Holder pairing a fixed key with a fragment options object and a saved Bundle, both null until
 * set.
 */
package unnamed;

import android.os.Bundle;

public final class FragmentState {
    public FragmentOptions fragment;
    public Bundle savedState;
    public final int key;

    public FragmentState(int fragmentKey) {
        this.key = fragmentKey;
        this.fragment = null;
        this.savedState = null;
    }
}
