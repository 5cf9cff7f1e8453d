package unnamed;

import android.widget.ScrollView;

import com.torvodor.app.ui.help.ApplicationLogActivity;

public final class ScrollToBottomRunnable implements Runnable {
    public final ApplicationLogActivity activity;

    @Override
    public final void run() {
        ScrollView scrollView = this.activity.logScrollView;
        // Targets the scroll view's bottom edge as the y offset. The x offset stays at 0.
        scrollView.scrollTo(0, scrollView.getBottom());
    }

    public ScrollToBottomRunnable(ApplicationLogActivity applicationLogActivity) {
        this.activity = applicationLogActivity;
    }
}
