package unnamed;

import android.widget.ScrollView;

import com.torvodor.app.ui.help.ApplicationLogActivity;

public final class ScrollToBottomRunnable implements Runnable {
    public final ApplicationLogActivity activity;

    @Override
    public final void run() {
        ScrollView scrollView = this.activity.logScrollView;
        // Targets the bottom edge of the scroll view's content as the y offset. The x offset stays at 0.
        scrollView.scrollTo(0, scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getBottom() : 0);
    }

    public ScrollToBottomRunnable(ApplicationLogActivity applicationLogActivity) {
        this.activity = applicationLogActivity;
    }
}
