/*
 * Waits for a fragment's animation to end, then posts work to the container's queue that reports
 * the transaction as complete to the callback; start and repeat events are ignored.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

public class FragmentAnimationListener implements Animation.AnimationListener {

    public final ViewGroup container;
    public final Fragment fragment;
    public final TransitionHelper.Callback callback;
    public final TransactionToken transaction;

    public FragmentAnimationListener(
            ViewGroup container,
            Fragment fragment,
            TransitionHelper.Callback callback,
            TransactionToken transaction)
    {
        this.container = container;
        this.fragment = fragment;
        this.callback = callback;
        this.transaction = transaction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the work after the current animation callback has returned, on the thread
        // of the container's queue.
        container.post(new Runnable() {
            @Override
            public void run() {
                // Completion is reported only when P() is non-null, and the callback must be a
                // FragmentHost.AnimationCallback or the cast throws.
                if (fragment.P() != null) {
                    fragment.c1(null);
                    ((FragmentHost.AnimationCallback) callback).onComplete(fragment, transaction);
                }
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
