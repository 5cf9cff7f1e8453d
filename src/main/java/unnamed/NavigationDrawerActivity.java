/*
 * A base activity that wraps each screen's layout in a navigation drawer. It fills and filters the
 * drawer menu from account state and feature config, and routes drawer selections to other screens
 * while sending one analytics event per tracked item. Content setup inflates the subclass layout
 * into a stub, finds the drawer views and builds the menu. Later refreshes come from a broadcast
 * receiver and from alarm-state changes, and both also recompute the toolbar icon. When
 * getActivitySource reports ACCOUNT_BENEFITS_ACTIVITY, the drawer is never set up, and the
 * receiver, the resume check, the alarm update and the drawer's back handling are skipped.
 */
package unnamed;

import com.torvodor.app.ui.alarm.activity.AlarmsSettingsActivity;

import android.text.SpannableString;

import kotlin.jvm.internal.Intrinsics;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.text.style.ParagraphStyle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jaldalin.app.us.R;
import com.google.android.material.navigation.NavigationView;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.core.alarms.AlarmsAvailabilityStatus;
import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.core.state.AppStateValue;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.types.PassingObjects;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountBenefitsActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.common.WebViewActivity;
import com.torvodor.app.ui.help.AboutActivity;
import com.torvodor.app.ui.help.HelpActivity;
import com.torvodor.app.ui.logbook.LogbookListActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.settings.SettingsListActivity;
import com.torvodor.app.ui.stats.StatsActivity;
import com.torvodor.app.util.extensions.Direction;

import java.util.List;
import java.util.Objects;
import javax.inject.Provider;

/**
 * Subclasses supply the checked menu item, the source that decides whether the drawer is used, and
 * the layout inflated into the wrapper's stub.
 */
public abstract class NavigationDrawerActivity extends AlarmSettingsBase {
    /**
     * Set by setupDrawer and left null for ACCOUNT_BENEFITS_ACTIVITY screens, which is why the
     * callbacks that use the drawer check the source first.
     */
    public DrawerLayout drawerLayout;
    /**
     * Together with userLastName, this fills the user item's title when the app is not
     * account-less.
     */
    public DependencyHolder<String> userFirstName;
    public DependencyHolder<String> userLastName;
    public NavigationView navigationView;
    /**
     * onResume compares the component class of the intent this provides with HomeActivity to
     * decide whether to restart the task.
     */
    public Provider<Intent> restartLauncher;
    /**
     * When true, getNavigationIconRes returns the back arrow whatever the alarm availability.
     */
    public boolean showBackIcon = false;
    /**
     * A hanging-indent span, rebuilt by each refreshDrawerMenu before forEachMenuItem attaches it
     * to the titles.
     */
    public ParagraphStyle drawerItemIndent;
    /**
     * When true, refreshDrawerMenu and onAlarmStateChanged clear the toolbar navigation icon, and
     * updateHamburgerIcons leaves it untouched.
     */
    public boolean hideNavigationIcon = false;
    /**
     * Registered in onCreate for the upload-status action and unregistered in onDestroy; each
     * broadcast recomputes the toolbar icon and rebuilds the drawer menu.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.tree.log("Update hamburger menu icons", new Object[0]);
            NavigationDrawerActivity.this.updateHamburgerIcons();
            NavigationDrawerActivity.this.refreshDrawerMenu();
        }
    };

    /**
     * Id of the drawer item to mark as checked; syncCheckedItem applies it on each resume that
     * does not restart the app.
     */
    public abstract int getCheckedMenuItemId();

    /**
     * Every lifecycle hook here compares this with ACCOUNT_BENEFITS_ACTIVITY, so it must return
     * the same value for the activity's whole life, or receiver registration and unregistration
     * fall out of step.
     */
    public abstract ActivitySource getActivitySource();

    /**
     * Layout that setupDrawer inflates into the wrapper's view stub.
     */
    public abstract int getLayoutResId();

    /**
     * Always installs the drawer wrapper, and the screen's own layout is inflated later from
     * getLayoutResId. For ACCOUNT_BENEFITS_ACTIVITY the wrapper is shown without its stub inflated
     * or its menu built.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.navigation_drawer_wrapper);
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            setupDrawer();
        }
    }

    /**
     * The stub is inflated before the views are looked up, and refreshDrawerMenu comes last
     * because it dereferences navigationView, so this order must be kept.
     */
    public final void setupDrawer() {
        ViewStub stub = (ViewStub) findViewById(R.id.viewStub);
        stub.setLayoutResource(getLayoutResId());
        stub.inflate();
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.navigationView = (NavigationView) findViewById(R.id.navigationView);
        refreshDrawerMenu();
    }

    /**
     * Rebuilds item visibility, titles, click handling and the toolbar icon. Feature-gated items
     * are only ever hidden here, never shown again, so an item hidden once stays hidden for this
     * menu.
     */
    public void refreshDrawerMenu() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Menu menu = this.navigationView.getMenu();
        MenuItem userItem = menu.findItem(R.id.navigation_item_user_name);
        MenuItem signInItem = menu.findItem(R.id.navigation_item_signin);
        // Account-less users see only the sign-in item; signed-in users see their name, formatted
        // from the two name holders.
        if (App.appStateMachine.isAccountless()) {
            userItem.setVisible(false);
            signInItem.setVisible(true);
        } else {
            signInItem.setVisible(false);
            userItem.setVisible(true);
            userItem.setTitle(getString(R.string.navigation_drawer_username, new Object[]{this.userFirstName.get(), this.userLastName.get()}));
        }
        MenuItem insulinPenItem = menu.findItem(R.id.navigation_item_insulin_pens);
        if (!App.configManager.isEnabled(ConfigTag.InsulinPenFeature)) {
            insulinPenItem.setVisible(false);
        }
        // Tapping the toolbar's navigation icon opens the start drawer.
        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener(view -> openDrawer());
        }
        this.navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        // The first line of each title starts at 0 and every wrapped line at the
        // navDrawerTitleHangingIndent dimension in pixels, giving a hanging indent. The span must
        // exist before forEachMenuItem runs below.
        this.drawerItemIndent = new LeadingMarginSpan.Standard(0, (int) getResources().getDimension(R.dimen.navDrawerTitleHangingIndent));
        if (!App.configManager.isEnabled(ConfigTag.EnableAlarms)) {
            menu.findItem(R.id.navigation_item_alarms).setVisible(false);
        }
        // A missing or empty order-sensor URL hides that item.
        if (TextUtils.isEmpty(App.configManager.getString(ConfigTag.OrderSensorsUrl))) {
            menu.findItem(R.id.navigation_item_order_sensor).setVisible(false);
        }
        forEachMenuItem(menu);
        if (!App.configManager.isEnabled(ConfigTag.EnableEstimatedA1cReport)) {
            this.navigationView.getMenu().findItem(R.id.navigation_item_estimated_a1c).setVisible(false);
        }
        // The icon comes from getNavigationIconRes, which also retints the drawer icons and swaps
        // the alarms item's icon.
        if (this.hideNavigationIcon) {
            getToolbar().setNavigationIcon(null);
        } else {
            getToolbar().setNavigationIcon(getNavigationIconRes());
        }
        updateHamburgerIcons();
    }

    public final void forEachMenuItem(Menu menu) {
        // Each item's title gets the hanging indent of the drawer's items.
        java.util.function.Consumer<MenuItem> action = item -> {
            SpannableString title = new SpannableString(item.getTitle());
            // Existing leading-margin spans are removed first, so repeated refreshes do not stack
            // indents on the same title.
            for (LeadingMarginSpan old : title.getSpans(0, title.length(), LeadingMarginSpan.class)) {
                title.removeSpan(old);
            }
            title.setSpan(this.drawerItemIndent, 0, title.length(), 0);
            item.setTitle(title);
        };
        // These are Kotlin null checks: a null menu or action throws here before any item is
        // touched.
        Intrinsics.checkNotNullParameter(menu, "$this$forEach");
        Intrinsics.checkNotNullParameter(action, "action");
        // Only top-level items are visited, because Menu.getItem does not descend into submenus.
        int size = menu.size();
        int i = 0;
        while (i < size) {
            MenuItem item = menu.getItem(i);
            Intrinsics.checkNotNullExpressionValue(item, "getItem(index)");
            action.accept(item);
            i++;
        }
    }

    /**
     * Outside ACCOUNT_BENEFITS_ACTIVITY, the drawer wrapper and the subclass layout are shown in
     * place of the given view. For that source, a null view leaves the content as it was.
     */
    @Override
    public void setContentView(View view) {
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            super.setContentView(R.layout.navigation_drawer_wrapper);
            setupDrawer();
        } else if (view != null) {
            super.setContentView(view);
        }
    }

    /**
     * Needs drawerLayout from setupDrawer; the drawer opens with animation.
     */
    public void openDrawer() {
        // 8388611 is Gravity.START
        this.drawerLayout.openDrawer(8388611, true);
    }

    /**
     * Called from onResume whenever no restart is needed.
     */
    public void syncCheckedItem() {
        this.navigationView.setCheckedItem(getCheckedMenuItemId());
    }

    /**
     * Works in two passes over the same item id: the first only sends the analytics event for
     * tracked items, and the second starts the matching screen. About, help and settings send no
     * event, and home and user name share one event.
     */
    public void handleNavigationItem(MenuItem menuItem) {
        // Source and direction are used only for the account-related screens, namely connected
        // apps when account-less, and sign-in.
        ActivitySource source = ActivitySource.NAVIGATION_DRAWER_ACTIVITY;
        Direction direction = Direction.FORWARD;
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_alarms:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_alarms")).send();
                break;
            case R.id.navigation_item_average_glucose:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_averageGlucose")).send();
                break;
            case R.id.navigation_item_connected_apps:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_share")).send();
                break;
            case R.id.navigation_item_daily_graph:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_dailyGraph")).send();
                break;
            case R.id.navigation_item_daily_patterns:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_dailyPatterns")).send();
                break;
            case R.id.navigation_item_estimated_a1c:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_estimatedA1c")).send();
                break;
            case R.id.navigation_item_home:
            case R.id.navigation_item_user_name:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_home")).send();
                break;
            case R.id.navigation_item_insulin_pens:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_insulinPens")).send();
                break;
            case R.id.navigation_item_logbook:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_logbook")).send();
                break;
            case R.id.navigation_item_low_glucose:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_lowGlucoseEvents")).send();
                break;
            case R.id.navigation_item_order_sensor:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_order_sensor")).send();
                break;
            case R.id.navigation_item_reminders:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_reminders")).send();
                break;
            case R.id.navigation_item_sensor_usage:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_sensorUsage")).send();
                break;
            case R.id.navigation_item_signin:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_signin")).send();
                break;
            case R.id.navigation_item_time_in_target:
                ((AnalyticsEvent) analytics.event("didPress_hamburger_timeInTarget")).send();
                break;
            default:
                break;
        }
        Intent intentAddFlags;
        // Every case returns after at most one start. Ids not listed, including
        // navigation_item_home, fall to default and open HomeActivity.
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_about:
                Objects.requireNonNull(AboutActivity.Companion);
                intentAddFlags = new Intent(this, AboutActivity.class);
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(intentAddFlags);
                return;
            case R.id.navigation_item_alarms:
                startActivity(new Intent(this, AlarmsSettingsActivity.class));
                return;
            // All report items open one StatsActivity and pass the pressed item id as "reportId".
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing StatsActivity instead of
            // stacking another one.
            case R.id.navigation_item_average_glucose:
            case R.id.navigation_item_daily_graph:
            case R.id.navigation_item_daily_patterns:
            case R.id.navigation_item_estimated_a1c:
            case R.id.navigation_item_low_glucose:
            case R.id.navigation_item_sensor_usage:
            case R.id.navigation_item_time_in_target:
                int itemId = menuItem.getItemId();
                List<StatsActivity.StatsPage> pages = StatsActivity.PAGES;
                intentAddFlags = new Intent(this, StatsActivity.class).putExtra("reportId", itemId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(intentAddFlags);
                return;
            // Three outcomes, in order: account-less users go to the account-required screen; a
            // nonzero stored error stamp shows a feature-unavailable dialog; otherwise a
            // WebViewActivity opens under the connected-apps title.
            case R.id.navigation_item_connected_apps:
                if (App.appStateMachine.isAccountless()) {
                    ColorUtils.startActivityWithDirection(AccountBenefitsActivity.Companion.createAccountRequiredIntent(this, source), this, direction);
                    return;
                } else if (App.appPrefs.getLong("last_newyu_error_stamp", 0) != 0) {
                    PassingObjects.Dialog.okRes(this, 0, R.string.feature_unavailable, 0, null).show();
                    return;
                } else {
                    String title = getString(R.string.menuConnectedApps);
                    Logger.tree.log("Loading URL: ; With Alternate Title: " + title, new Object[0]);
                    intentAddFlags = new Intent(this, WebViewActivity.class);
                    intentAddFlags.putExtra("url", "");
                    intentAddFlags.putExtra("alternate_title", title);
                    intentAddFlags.putExtra("web_view_client_type", 1);
                    ColorUtils.startActivityWithDirection(intentAddFlags, this, direction);
                    return;
                }
            case R.id.navigation_item_help:
                intentAddFlags = new Intent(this, HelpActivity.class).setAction("android.intent.action.VIEW");
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(intentAddFlags);
                return;
            case R.id.navigation_item_insulin_pens:
                InsulinPenNavigator.openInsulinPenScreen(this, ConsentPrefs.get(this));
                return;
            case R.id.navigation_item_logbook:
                intentAddFlags = LogbookListActivity.Companion.createIntent(this);
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(LogbookListActivity.Companion.createIntent(this));
                return;
            // The URL is read from config when the item is tapped, not taken from the value
            // checked when the menu was built.
            case R.id.navigation_item_order_sensor:
                String orderSensorUrl = App.configManager.getString(ConfigTag.OrderSensorsUrl);
                if (orderSensorUrl.contains("https://")) {
                    intentAddFlags = new Intent("android.intent.action.VIEW", Uri.parse(orderSensorUrl));
                } else {
                    intentAddFlags = new Intent("android.intent.action.VIEW", Uri.parse("https://" + orderSensorUrl));
                }
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                // If no installed app handles the VIEW intent, the exception is printed and the
                // selection does nothing more.
                try {
                    startActivity(intentAddFlags);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.navigation_item_reminders:
                intentAddFlags = new Intent(this, ReminderListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(new Intent(this, ReminderListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return;
            case R.id.navigation_item_settings:
                intentAddFlags = new Intent(this, SettingsListActivity.class);
                Logger.tree.log("StartingActivity: %s", new Object[]{intentAddFlags});
                startActivity(intentAddFlags);
                return;
            // The state machine is switched to account-less sign-in and its agreement exit is
            // reset before the login screen starts.
            case R.id.navigation_item_signin:
                App.appStateMachine.setCurrentState(AppStateValue.SIGNIN_ACCOUNTLESS);
                App.appStateMachine.saveAgreementExit(AgreementExit.NONE);
                ColorUtils.startActivityWithDirection(AccountLoginActivity.Companion.createIntent(this, R.string.normal_user_login_text, source), this, direction);
                return;
            // Opens HomeActivity without the log line that the default branch writes.
            case R.id.navigation_item_user_name:
                startActivity(HomeActivity.newIntent(this));
                return;
            default:
                Logger.tree.log("StartingActivity: %s", new Object[]{HomeActivity.newIntent(this)});
                startActivity(HomeActivity.newIntent(this));
                return;
        }
    }

    /**
     * Has side effects besides choosing the icon: it tints the drawer icons only while alarms are
     * available and clears the tint otherwise, and it swaps the alarms item's icon. It returns the
     * back drawable when showBackIcon is set, and otherwise one of two drawables chosen by alarm
     * availability.
     */
    public int getNavigationIconRes() {
        // Alarms count as available only when the alarm-system status is exactly AVAILABLE. Any
        // other status takes the second choice in each of the picks below.
        boolean alarmsAvailable = ((AppComponent2) App.appComponent).notifierProvider.get().getAlarmSystemState().availabilityStatus == AlarmsAvailabilityStatus.AVAILABLE;
        this.navigationView.setItemIconTintList(alarmsAvailable ? getResources().getColorStateList(R.color.nav_icon_state_list, null) : null);
        this.navigationView.getMenu().findItem(R.id.navigation_item_alarms).setIcon(alarmsAvailable ? 2131230908 : 2131231037);
        return this.showBackIcon ? R.drawable.ic_android_back : alarmsAvailable ? 2131230995 : 2131230994;
    }

    /**
     * The icon is computed and set inside runOnUiThread, so the toolbar is touched only on the UI
     * thread. The hide flag and the toolbar's presence are read when the task runs, not when it is
     * queued.
     */
    public void updateHamburgerIcons() {
        runOnUiThread(() -> {
            if (!this.hideNavigationIcon && getToolbar() != null) {
                getToolbar().setNavigationIcon(getNavigationIconRes());
            }
        });
    }

    /**
     * If restartLauncher names HomeActivity, the checked drawer item is resynced. Any other class
     * name, for example a different launcher activity, takes the restart branch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            if (this.restartLauncher.get().getComponent().getClassName().equals(HomeActivity.class.getCanonicalName())) {
                syncCheckedItem();
                return;
            }
            Logger.tree.log("StartingActivity Time to restart the application " + this.restartLauncher.get().getComponent().getClassName() + " != " + HomeActivity.class.getCanonicalName(), new Object[0]);
            // NEW_TASK with CLEAR_TASK discards the activities in the current task, and finish
            // removes this one, so the app restarts from the launcher intent.
            startActivity(this.restartLauncher.get().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    /**
     * Sets the toolbar icon directly and then again through updateHamburgerIcons. It is skipped
     * for the account-benefits source, whose drawer was never set up.
     */
    @Override
    public void onAlarmStateChanged() {
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            if (this.hideNavigationIcon) {
                getToolbar().setNavigationIcon(null);
            } else {
                getToolbar().setNavigationIcon(getNavigationIconRes());
            }
            updateHamburgerIcons();
        }
    }

    @Override
    public void onBackPressed() {
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            // 8388611 is Gravity.START
            // An open start drawer is closed by back instead of leaving the screen; a closed or
            // missing drawer falls through to the default behavior.
            if (this.drawerLayout.isDrawerOpen(8388611)) {
                this.drawerLayout.closeDrawer(8388611, true);
                return;
            }
        }
        // For ACCOUNT_BENEFITS_ACTIVITY, back always takes this default path.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            // Registration here and unregistration in onDestroy use the same source check, so they
            // stay paired. unregisterReceiver throws IllegalArgumentException for a receiver that
            // was never registered.
            registerReceiver(this.statusReceiver, new IntentFilter("com.jaldalin.app.us.action.UPLOAD_STATUS_CHANGE"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivitySource() != ActivitySource.ACCOUNT_BENEFITS_ACTIVITY) {
            unregisterReceiver(this.statusReceiver);
        }
    }
}
