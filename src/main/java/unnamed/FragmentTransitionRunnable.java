/*
 * A Runnable that holds the outgoing and incoming fragments, a pop flag, a transition-name map and
 * an optional shared view. When run, it fires the shared-element callbacks for that pair. If a
 * shared view is present, it then has the callbacks capture that view's bounds into viewRect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentTransitionRunnable implements Runnable {

    public final Fragment outFragment;
    public final Fragment inFragment;
    public final boolean isPop;
    public final TransitionNameMap transaction;
    public final View sharedView;
    public final ViewCallback callbacks;
    public final Rect viewRect;

    public FragmentTransitionRunnable(Fragment outFragment, Fragment inFragment, boolean isPop,
                                      TransitionNameMap transaction, View sharedView,
                                      ViewCallback callbacks, Rect viewRect) {
        this.outFragment = outFragment;
        this.inFragment = inFragment;
        this.isPop = isPop;
        this.transaction = transaction;
        this.sharedView = sharedView;
        this.callbacks = callbacks;
        this.viewRect = viewRect;
    }

    @Override
    public void run() {
        FragmentTransitionHelper.callSharedElementCallbacks(outFragment, inFragment, isPop, transaction, false);
        // With no shared view, only the shared-element callbacks fire and viewRect is left
        // untouched.
        if (sharedView != null) {
            callbacks.captureBounds(sharedView, viewRect);
        }
    }
}
