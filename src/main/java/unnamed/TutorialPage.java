package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One page of a tutorial pager: its animation (a raw Lottie resource), an image shown with it (or
 * none), its title and body, and whether the animation plays.
 */
public final class TutorialPage {
    public final int animationRes;
    public final Drawable image;
    public final String title;
    public final String body;
    public final boolean animate;

    public TutorialPage(int animationRes, Drawable image, String title, String body, boolean animate) {
        this.animationRes = animationRes;
        this.image = image;
        this.title = title;
        this.body = body;
        this.animate = animate;
    }
}
