package com.torvodor.app.ui.help;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import com.jaldalin.app.us.R;

import unnamed.ActivityComponent;
import unnamed.AlarmNextClickListener;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.Logger;
import unnamed.TourPagerAdapter;

/**
 * The pages that explain the glucose alarms. Next goes to the next page; on the last page it
 * starts the alarm permission flow unless skipPermissionFlow is set.
 */
public class AlarmTutorialActivity extends BaseActivity2 {
    private static final String EXTRA_SHOW_BACK = "show_back";
    private static final String EXTRA_FIRST_TIME_SETUP = "first_time_setup";
    private static final String EXTRA_SKIP_PERMISSION_FLOW = "skip_permission_flow";

    public ViewPager2 viewPager;
    public TourPagerAdapter pagerAdapter;
    public boolean skipPermissionFlow;

    /**
     * showBack offers the back navigation; firstTimeSetup marks the tutorial of the first setup;
     * skipPermissionFlow leaves out the requests for the alarm permissions.
     */
    public static Intent createIntent(Context context, boolean showBack, boolean firstTimeSetup, boolean skipPermissionFlow) {
        return new Intent(context, AlarmTutorialActivity.class)
                .putExtra(EXTRA_SHOW_BACK, showBack)
                .putExtra(EXTRA_FIRST_TIME_SETUP, firstTimeSetup)
                .putExtra(EXTRA_SKIP_PERMISSION_FLOW, skipPermissionFlow);
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        ((AppComponent2) component).injectActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_tutorial_activity);
        skipPermissionFlow = getIntent().getBooleanExtra(EXTRA_SKIP_PERMISSION_FLOW, false);
        viewPager = findViewById(R.id.alarmTutorialPager);
        pagerAdapter = new TourPagerAdapter(this, this, getResources(), R.array.alarmTutorial);
        viewPager.setAdapter(pagerAdapter);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_BACK, false)) {
            showBackNavigation();
        } else {
            hideBackNavigation();
        }
        Button nextButton = findViewById(R.id.alarmTutorialNext);
        nextButton.setOnClickListener(new AlarmNextClickListener(this));
    }

    public void trace(String step) {
        Logger.tag("AlarmTutorialActivity").debug("%s", step);
    }

    /** Whether the app may let alarms sound through Do Not Disturb. */
    public boolean hasDoNotDisturbAccess() {
        NotificationManager manager = getSystemService(NotificationManager.class);
        return manager != null && manager.isNotificationPolicyAccessGranted();
    }
}
