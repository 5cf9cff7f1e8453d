/*
 * Listens to the host's progress animation and tracks whether progress is exactly 1. It
 * invalidates the drawable only when that state flips, rather than on every value change.
 */
package unnamed;

public class VisibilityUpdater implements ValueAnimation.Listener {
    public final DrawableAnimator host;

    public VisibilityUpdater(DrawableAnimator animator) {
        this.host = animator;
    }

    @Override
    public void onValueChanged() {
        DrawableAnimator host = this.host;
        boolean z = host.progressAnimation.getProgress() == 1.0f;
        if (z != host.atEnd) {
            host.atEnd = z;
            host.drawable.invalidateSelf();
        }
    }
}
