package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torvodor.app.ui.stats.StatsActivity;

/**
 * Titles each report tab with the title of the page at its position.
 */
public final class StatsTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final StatsActivity activity;

    public StatsTabConfigurator(StatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(activity.getString(StatsActivity.PAGES.get(position).title));
    }
}
