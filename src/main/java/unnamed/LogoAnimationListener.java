/*
 * Starts the app tour's intro once the logo animation ends; the start, cancel and repeat callbacks
 * do nothing. When animations are off, or the activity has no intro animator set, the main content
 * is simply made visible. Otherwise a 0-to-1 value animator drives the curtain's progress. The
 * activity's intro set plays it with playSequentially, followed by a fade of the main content's
 * alpha from 0 to 1, so the fade begins only after the curtain finishes.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.torvodor.app.ui.apptour.AppTourActivity;

/**
 * When the logo has played, the curtain opens and the tour's content fades in (or simply shows
 * when animations are off).
 */
public final class LogoAnimationListener implements Animator.AnimatorListener {
    public final AppTourActivity activity;

    public LogoAnimationListener(AppTourActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.animationsEnabled || activity.introAnimatorSet == null) {
            activity.mainContent.setVisibility(View.VISIBLE);
            return;
        }
        ValueAnimator curtain = ValueAnimator.ofFloat(0f, 1f);
        curtain.addUpdateListener(update -> activity.curtainAnimation.setProgress(update.getAnimatedFraction()));
        curtain.addListener(new AppTourAnimationListener(activity, curtain));
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(activity.mainContent, View.ALPHA, 0f, 1f);
        fadeIn.addListener(new AppTourActivity.ShowViewOnStartListener(activity.mainContent));
        activity.introAnimatorSet.playSequentially(curtain, fadeIn);
        activity.introAnimatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
