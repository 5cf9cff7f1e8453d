/*
 * Shows a swipeable tutorial on automatic glucose readings in a ViewPager2, with a dots indicator
 * and a Next button. onCreate builds the page list, drops unset slots and attaches the adapter.
 * showNextPage and onBackPressed then move through the pages by index. A configuration change
 * restarts the activity with the current index stored in the startPosition extra, and onCreate
 * reads that extra to resume on the same page. The finishOnDone extra decides whether the dots or
 * the Next button are shown.
 */
package com.torvodor.app.ui.help;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.jaldalin.app.us.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.CollectionUtils;
import unnamed.LanguageManager;
import unnamed.Logger;
import unnamed.NavigationClickListener;
import unnamed.ToolbarConfigurator;
import unnamed.TutorialPage;
import unnamed.TutorialPagerAdapter;

public class AutomaticGlucoseTutorialActivity extends BaseActivity2 {

    public static final int START_PAGE = 0;
    public ViewPager2 viewPager;
    public Button nextButton;
    public DotsIndicator dotsIndicator;
    public TutorialPagerAdapter pagerAdapter;
    public boolean finishOnDone;

    public int savedPosition;

    @Override
    public void injectDependencies(ActivityComponent component) {
        ((AppComponent2) component).injectActivity(this);
    }

    /**
     * Always sets finishOnDone to true and navigateToSettings to false. The argument is stored as
     * comingFromHelpMenu, which onBackPressed reads.
     */
    public static Intent newIntent(Context context, boolean navigateToSettings) {
        return new Intent(context, AutomaticGlucoseTutorialActivity.class)
                .putExtra("finishOnDone", true)
                .putExtra("navigateToSettings", false)
                .putExtra("comingFromHelpMenu", navigateToSettings);
    }

    public final void logPagerState(String label) {
        int currentItem = viewPager.getCurrentItem();
        int pageCount = pagerAdapter.getItemCount();
        // The last logged value is the last valid index, the bound that showNextPage compares
        // against.
        Logger.debug("Method: %s; Current Item: %s; Page Count: %s; Page Count to Test: %s", label, currentItem, pageCount, pageCount - 1);
    }

    /** Next: the following page, or, on the last one, the screen closes. */
    public final void showNextPage() {
        logPagerState("showNextPage");
        // With four pages the indices run from 0 to 3. At index 3 the check 3 < 3 fails, so the
        // screen finishes instead of advancing.
        if (viewPager.getCurrentItem() < pagerAdapter.getItemCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back steps to the previous page only when the screen was not opened from the help menu.
        // At page 0, or when it came from the help menu, the default back behaviour runs.
        if (!getIntent().getBooleanExtra("comingFromHelpMenu", false)) {
            if (viewPager.getCurrentItem() > 0) {
                int prevPage = viewPager.getCurrentItem() - 1;
                viewPager.setCurrentItem(prevPage);
                return;
            }
            super.onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageManager.Companion.applyLanguage(getApplicationContext(), false);
        Logger.info("Language change, restarting activity to force recreation of fragments");
        // Falls back to page 0 if the pager has not been assigned yet.
        int resumeAtPage = 0;
        ViewPager2 pager = this.viewPager;
        if (pager != null) {
            resumeAtPage = pager.getCurrentItem();
        }
        // Reusing the launching intent carries all of its original extras into the new instance,
        // with startPosition added.
        Intent intent = getIntent();
        intent.putExtra("startPosition", resumeAtPage);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automatic_glucose_tutorial);
        viewPager = (ViewPager2) findViewById(R.id.alarmTutorialViewPager);
        nextButton = (Button) findViewById(R.id.alarmTutorialNext);
        dotsIndicator = (DotsIndicator) findViewById(R.id.pageIndicator);
        nextButton.setOnClickListener(view -> showNextPage());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                logPagerState("onPageSelected");
            }
        });
        finishOnDone = getIntent().getBooleanExtra("finishOnDone", false);
        String quickFixInstructions =
                String.format("%s\n\n%s", getString(R.string.automatic_automatic_body1), getString(R.string.automatic_automatic_body2));
        String lossOfSignalInstructions =
                String.format("%s\n\n%s", getString(R.string.automatic_signal_loss_body1), getString(R.string.automatic_signal_loss_body2));
        String scanInstructions =
                String.format("%s\n\n%s", getString(R.string.automatic_scan_anytime_body1), getString(R.string.automatic_scan_anytime_body2));
        // Detects a run under Espresso instrumentation tests
        boolean isTestRun = false;
        // The lookup succeeds only when the Espresso class is on the classpath. In that case every
        // page below is built with false as its last argument, since each receives !isTestRun.
        try {
            Class.forName("android.support.test.espresso.Espresso");
            isTestRun = true;
        } catch (ClassNotFoundException isTest) {
        }
        int bgResId = R.drawable.automatic_glucose_readings;
        Drawable bgImage = getResources().getDrawable(bgResId, getTheme());
        int readingResId = R.drawable.glucose_tutoral_received;
        getResources().getDrawable(readingResId, getTheme());
        int connectResId = R.drawable.scan_backfill_img;
        Drawable connectImage = getResources().getDrawable(connectResId, getTheme());
        int offlineResId = R.drawable.no_reading;
        Drawable offlineImage = getResources().getDrawable(offlineResId, getTheme());
        // Slot 2 stays empty and is dropped by filterNotNull below
        ArrayList<TutorialPage> pages = new ArrayList<>(Arrays.asList(new TutorialPage[]{null, null, null, null, null}));
        pages.set(
                0,
                new TutorialPage(R.raw.anim_alarms_tutorial_settings, bgImage,
                        getString(R.string.automatic_glucose_title), getString(R.string.automatic_glucose_body),
                        !isTestRun
                )
        );
        pages.set(
                1,
                new TutorialPage(R.raw.anim_automatic_glucose_reading, null,
                        getString(R.string.automatic_glucose), quickFixInstructions, !isTestRun
                )
        );
        pages.set(
                3,
                new TutorialPage(R.raw.anim_alarms_tutorial_settings, offlineImage,
                        getString(R.string.signal_loss_title), lossOfSignalInstructions, !isTestRun
                )
        );
        pages.set(
                4,
                new TutorialPage(R.raw.anim_alarms_tutorial_settings, connectImage,
                        getString(R.string.automatic_scan_anytime_title), scanInstructions, !isTestRun
                )
        );
        // After filtering, four pages remain at indices 0 to 3. The pages set in slots 3 and 4
        // therefore shift down to pager positions 2 and 3.
        List<TutorialPage> pool = CollectionUtils.filterNotNull(pages);
        pagerAdapter = new TutorialPagerAdapter(this, pool);
        viewPager.setAdapter(pagerAdapter);
        dotsIndicator.setViewPager2(viewPager);
        // Without finishOnDone the dots indicator keeps whatever visibility the layout gives it.
        if (finishOnDone) {
            dotsIndicator.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        // -1 means no saved page, as on a first launch. After a restart from
        // onConfigurationChanged it holds the index that was showing before the restart.
        int restoredPage = getIntent().getIntExtra("startPosition", -1);
        if (restoredPage != -1) {
            viewPager.setCurrentItem(restoredPage);
        }
        // The toolbar's back action goes through onBackPressed, so it follows the same
        // page-stepping rules as the system back button.
        new ToolbarConfigurator(this, R.string.automatic_glucose, false, view -> onBackPressed())
                .apply();
        // When getToolbar returns a toolbar, its navigation click handler is set here, after apply
        // has run.
        Toolbar outer = getToolbar();
        if (outer != null) {
            outer.setNavigationOnClickListener(new NavigationClickListener(this));
        }
    }
}
