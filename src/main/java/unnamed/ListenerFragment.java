package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

/** A {@link Fragment} to which you can attach external {@link FragmentListener}s. */
public abstract class ListenerFragment<S> extends Fragment {

    /**
     * Insertion order is kept and duplicates are ignored, using each listener's equals.
     */
    public final LinkedHashSet<FragmentListener<S>> listeners = new LinkedHashSet<>();

    /**
     * Adds the given listener, returning whether it was not already attached.
     */
    public boolean addListener(FragmentListener<S> listener) {
        return listeners.add(listener);
    }

}
