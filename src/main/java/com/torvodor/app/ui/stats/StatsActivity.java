/*
 * Shows the report pages in a swipeable ViewPager2 with a tab strip and keeps the pager, the tabs
 * and the navigation drawer on the same page. One static list of pages feeds the adapter, the tab
 * count, the drawer-to-page mapping and the lookup of a report requested by an intent, so a page's
 * position in that list is its index everywhere. onCreate only finds the views. onPostCreate then
 * attaches the adapter, the page callback, the tab mediator, the tab analytics and the custom tab
 * views, and finally applies the launch intent; onNewIntent applies later intents. Selecting a tab
 * sends one analytics event named for the page.
 */
package com.torvodor.app.ui.stats;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.jaldalin.app.us.R;
import com.google.android.material.tabs.TabLayout;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.types.ActivitySource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import unnamed.NavigationDrawerActivity;
import com.google.android.material.tabs.TabLayoutMediator;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.StatsTabConfigurator;
import unnamed.ReportIdPredicate;
import unnamed.BaseActivity2;
import unnamed.AnalyticsEvent;
import unnamed.BaseFragment2;

@BaseActivity2.RequiresNfc
public class StatsActivity extends NavigationDrawerActivity {

    /**
     * Built once, when the class is first initialized, so the config flag is read then and later
     * changes to it don't alter the page list for the rest of the process.
     */
    public static final List<StatsPage> PAGES = getPages();

    public ViewPager2 pager;
    public TabLayout tabLayout;

    private static List<StatsPage> getPages() {
        // Arrays.asList returns a fixed-size list whose remove would throw, so it is copied before
        // removal; with the flag on, the fixed-size list itself is returned. Example: flag off
        // gives six pages and SENSOR_USAGE moves from index 6 to index 5.
        List<StatsPage> pages = Arrays.asList(StatsPage.values());

        if (!App.configManager.isEnabled(ConfigTag.EnableEstimatedA1cReport)) {
            pages = new ArrayList<>(pages); // Convert read-only list to simple list
            pages.remove(StatsPage.ESTIMATED_A1C);
        }

        return pages;
    }

    /**
     * Linear search comparing drawer item ids with page ids; any menu item without a matching
     * page, such as the estimated A1c item while that page is removed, throws
     * IllegalStateException.
     */
    public static int indexOfMenuItem(MenuItem menuItem) {
        for (int i = 0; i < PAGES.size(); i++) {
            if (PAGES.get(i).id == menuItem.getItemId()) {
                return i;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        // The component must be an AppComponent2, or the cast throws. Most fields take an instance
        // fetched now through get(), while scanSoundState, launchIntentSubject,
        // agreementStatusSubject, pendingAgreementMap, networkTimeEnabledSubject, glucoseUnitState
        // and restartLauncher keep the provider itself.
        AppComponent2 component2 = (AppComponent2) component;
        hipaaConsentType = component2.urgentLowAlarmProvider.get();
        rweConsentType = component2.predictiveAlarmProvider.get();
        navigator = component2.sessionProvider.get();
        clock = component2.contextProvider.get();
        layoutHolder = component2.clockFormatProvider.get();
        scanSoundState = component2.scanSoundValueProvider;
        agreementRepository = component2.tokenProvider.get();
        pendingCountState = component2.snoozeMinutesProvider.get();
        highThreshold = component2.highThresholdProvider.get();
        lastAgreementCheckTime = component2.timestampProvider.get();
        launchIntentSubject = component2.intentProvider;
        agreementStatusSubject = component2.dataStoreProvider;
        pendingAgreementMap = component2.alarmMapProvider;
        alarmsEnabledStore = component2.connectedProvider.get();
        networkTimeEnabledSubject = component2.sensorActiveProvider;
        lastSyncTime = component2.startTimeProvider.get();
        lastScanTime = component2.endTimeProvider.get();
        glucoseUnitState = component2.unitProvider;
        userSession = component2.userProvider.get();
        analytics = component2.settingsProvider.get();
        scanController = component2.alarmServiceProvider.get();
        notifier = component2.notifierProvider.get();
        alarmManagerWrapper = component2.alarmManagerWrapperProvider.get();
        userFirstName = component2.alertTextProvider.get();
        userLastName = component2.alertTitleProvider.get();
        restartLauncher = component2.intentProvider;
    }

    @Override
    public int getCheckedMenuItemId() {
        // Needs pager, so it is only valid after onCreate; the pager index maps straight into
        // PAGES because the adapter is built from the same list.
        int pageIndex = pager.getCurrentItem();
        return PAGES.get(pageIndex).id;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.stats_activity;
    }

    @Override
    public ActivitySource getActivitySource() {
        return ActivitySource.STATS_ACTIVITY;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_activity);

        // Only the lookups happen here; the wiring waits for onPostCreate, which runs after
        // onCreate, so both fields are set by then.
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabLayoutReports);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity jumps to the newly requested report; unlike onPostCreate, this path
        // has no saved-state check.
        selectReportFromIntent(intent);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        pager.setAdapter(new StatsPagerAdapter(this));

        // Sync drawer to pager
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {/* unused */}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {/* unused */}

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls alike, including those from
                // selectReportFromIntent and handleNavigationItem.
                syncCheckedItem();
            }
        });

        // attach creates one tab per adapter item, lets StatsTabConfigurator set up each tab, and
        // keeps tab and pager selection in step both ways.
        new TabLayoutMediator(tabLayout,
                pager,
                new StatsTabConfigurator(this)
        ).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the pager rather than the tab: the mediator's listener, added first by
                // attach, has already moved the pager when this runs. Since the mediator also
                // selects tabs when the pager changes page, swipes and intent-driven changes send
                // these events too. Every StatsPage id has a case here.
                switch (PAGES.get(pager.getCurrentItem()).id) {
                    case R.id.navigation_item_time_in_target:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_timeInTarget")).send();
                        break;
                    case R.id.navigation_item_average_glucose:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_averageGlucose")).send();
                        break;
                    case R.id.navigation_item_estimated_a1c:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_estimatedA1c")).send();
                        break;
                    case R.id.navigation_item_sensor_usage:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_sensorUsage")).send();
                        break;
                    case R.id.navigation_item_low_glucose:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_lowGlucoseEvent")).send();
                        break;
                    case R.id.navigation_item_daily_graph:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_dailyGraph")).send();
                        break;
                    case R.id.navigation_item_daily_patterns:
                        ((AnalyticsEvent) analytics.createEvent("didPress_reportsDropDown_dailyPatterns")).send();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // Apply the custom tab text layout to every tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Runs after attach, because the tabs only exist once the mediator has created them.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab
                        .setCustomView(R.layout.custom_tab_text);
            }
        }

        // Only on a fresh start; after recreation the pager restores its own position and the
        // intent is not applied again over it.
        if (savedInstanceState == null) {
            selectReportFromIntent(getIntent());
        }
    }

    @Override
    public void handleNavigationItem(MenuItem summaryMenuItem) {
        // A positive order marks drawer items that stand for pages; items with order zero or less
        // fall through to the base drawer handling.
        boolean isPager = summaryMenuItem.getOrder() > 0;

        if (isPager) {
            // The tab and the pager are both moved to the same index found by indexOfMenuItem.
            tabLayout.getTabAt(indexOfMenuItem(summaryMenuItem)).select();
            pager.setCurrentItem(indexOfMenuItem(summaryMenuItem), true);
        } else {
            super.handleNavigationItem(summaryMenuItem);
        }
    }

    public final void selectReportFromIntent(Intent intent) {
        // If a report was requested, switch to that tab
        int pageId = intent.getIntExtra("reportId", 0);
        // Takes the index of the first page that ReportIdPredicate accepts for the extra; a
        // missing extra reads as 0. When no page passes, index 0 is used, which is DAILY_PATTERNS,
        // as it is declared first and never removed.
        int pageIndex = PAGES.stream()
                .filter(new ReportIdPredicate(pageId))
                .findFirst()
                .map(PAGES::indexOf)
                .orElse(0);

        pager.setCurrentItem(pageIndex, true);
    }

    /**
     * Declaration order is tab order. Each page joins a drawer item id, a title string resource
     * and a fragment class, which is kept as its canonical name for Fragment.instantiate.
     */
    public enum StatsPage {

        DAILY_PATTERNS(R.id.navigation_item_daily_patterns,
                R.string.navigation_drawer_daily_patterns,
                unnamed.DailyPatternsFragment.class),
        TIME_IN_TARGET_COLUMN(R.id.navigation_item_time_in_target,
                R.string.navigation_drawer_time_in_target,
                unnamed.TimeInTargetFragment.class),
        LOW_GLUCOSE(R.id.navigation_item_low_glucose,
                R.string.navigation_drawer_low_glucose,
                unnamed.LowGlucoseFragment.class),
        AVERAGE_GLUCOSE(R.id.navigation_item_average_glucose,
                R.string.navigation_drawer_average_glucose,
                unnamed.AverageGlucoseFragment.class),
        DAILY_GRAPH(R.id.navigation_item_daily_graph,
                R.string.navigation_drawer_daily_graph,
                unnamed.DailySummaryFragment.class),
        ESTIMATED_A1C(R.id.navigation_item_estimated_a1c,
                R.string.navigation_drawer_estimated_a1c,
                unnamed.EstimatedA1cFragment.class),
        SENSOR_USAGE(R.id.navigation_item_sensor_usage,
                R.string.navigation_drawer_sensor_usage,
                unnamed.SensorUsageFragment.class);

        public final int id;
        public final int title;
        public final String fragmentClass;

        StatsPage(@IdRes int id, @StringRes int title, Class<? extends Fragment> fragmentClass) {
            this.id = id;
            this.title = title;
            this.fragmentClass = fragmentClass.getCanonicalName();
        }
    }

    /**
     * Inner, not static, so it can pass the enclosing activity as the context for instantiating
     * fragments.
     */
    public class StatsPagerAdapter extends FragmentStateAdapter {

        public StatsPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Creates the fragment by class name with no arguments; the cast means each page
            // fragment must extend BaseFragment2, or a ClassCastException is thrown.
            return (BaseFragment2) Fragment.instantiate(
                    StatsActivity.this,
                    PAGES.get(position).fragmentClass,
                    null
            );
        }

        @Override
        public int getItemCount() {
            return PAGES.size();
        }

        @Override
        public long getItemId(int position) {
            // ViewPager2 requires containsItem to agree with getItemId when ids are overridden;
            // otherwise saved fragments are matched to the wrong page.
            return PAGES.get(position).id;
        }

        /**
         * Accepts exactly the ids getItemId can return, so a restored fragment whose page is not
         * in PAGES is not matched to any position.
         */
        @Override
        public boolean containsItem(long itemId) {
            for (StatsPage page : PAGES) {
                if (page.id == itemId) {
                    return true;
                }
            }
            return false;
        }
    }
}
