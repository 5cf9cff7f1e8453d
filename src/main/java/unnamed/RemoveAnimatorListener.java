/*
 * Listener for one list item's property animation. When the animation ends it detaches itself,
 * resets the view's alpha and translation, and reports the finish to the item animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class RemoveAnimatorListener extends AnimatorListenerAdapter {
    public final ListItemAnimator.HolderInfo viewHolder;
    public final ViewPropertyAnimator propertyAnimator;
    public final View itemView;
    public final ListItemAnimator itemAnimator;

    public RemoveAnimatorListener(ListItemAnimator itemAnimator, ListItemAnimator.HolderInfo holder, ViewPropertyAnimator animation, View view) {
        super();

        this.itemAnimator = itemAnimator;
        this.viewHolder = holder;
        this.propertyAnimator = animation;
        this.itemView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Detaching first keeps a later reuse of the same ViewPropertyAnimator from calling back
        // here.
        propertyAnimator.setListener(null);
        // Restores the default alpha and offsets so the view is reused without leftover state.
        itemView.setAlpha(1f);
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        // The holder is reported finished, then dropped from runningAnimations, before
        // dispatchFinishedWhenDone runs. That call therefore sees the list without this holder.
        itemAnimator.dispatchFinished(viewHolder.holder);
        itemAnimator.runningAnimations.remove(viewHolder.holder);
        itemAnimator.dispatchFinishedWhenDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        ListItemAnimator this_ = itemAnimator;
        RecyclerView.a0 item = viewHolder.holder;
        // Start only null-checks the animator and dispatches nothing.
        Objects.requireNonNull(this_);
    }
}
