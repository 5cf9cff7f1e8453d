/*
 * Runs a first-use wizard that shows an ordered list of settings pages one at a time as fragments
 * in a single frame. onCreate picks the starting index and passes it to goToPage. That index is
 * either the one restored from saved state or the first page that is not complete. goToPage shows
 * pages and, once the index reaches the end of the list, leaves the wizard for the home screen,
 * the alarms tutorial or the injected initial intent. currentPage is shared by goToPage, onClick
 * and onSaveInstanceState, and goToPage reads its old value before overwriting it so it can choose
 * the slide direction. The next button stays disabled until the shown fragment's enabled stream
 * turns it on.
 */
package com.torvodor.app.ui.settings;

import io.reactivex.rxjava3.disposables.Disposable;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldalin.app.us.R;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.util.CoroutineUtils;
import com.torvodor.app.util.extensions.Direction;
import com.torvodor.app.util.ui.UIUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.List;

import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.functors.NotPredicate;

import unnamed.ActivityComponent;
import unnamed.AlarmsTutorial;
import unnamed.AppComponent2;
import unnamed.BaseFragment;
import unnamed.BaseActivity2;
import unnamed.ColorUtils;
import unnamed.ConsentPrefs;
import unnamed.Logger;
import kotlinx.coroutines.CoroutineScope;
import unnamed.NextClickListener;
import unnamed.NotificationChannels;
import unnamed.SettingsItem;
import javax.inject.Provider;

/**
 * Entry wizard for first-time use of app.
 * Each settings page is shown as a fragment, one after another.
 * The "next" button leads to the following page and is enabled by the current fragment.
 * On the last page the button reads "done", unless the alarms tutorial follows.
 */
public class SetupWizardActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Coroutine scope passed to every button-text update and cancelled in onDestroy.
     */
    public CoroutineScope logger = CoroutineUtils.create("SetupWizardActivity");

    public BaseFragment currentFragment;
    /**
     * Ordered wizard pages; an index equal to pages.size() means every page has been passed and
     * the wizard should exit.
     */
    public List<SettingsItem> pages;
    /**
     * Index of the page on screen, saved under "currentPage"; after onCreate it may equal
     * pages.size() when all pages are already complete.
     */
    public int currentPage = 0;
    /**
     * Subscription that mirrors the current fragment's enabled state onto the next button; it is
     * replaced each time goToPage shows a page.
     */
    public Disposable pageDisposable;
    public Disposable disposable;
    public Button nextButton;
    /**
     * A provider rather than an intent, so a fresh intent is obtained at the moment the wizard
     * exits with alarms disabled.
     */
    public Provider<Intent> initialIntent;
    public NotificationManager notificationManager;

    /**
     * Creates intent for the calling class.
     * @param context Context to be passed along to the new intent.
     * @return the setup wizard intent.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SetupWizardActivity.class);
        // NEW_TASK with CLEAR_TASK makes the wizard the root of a fresh task and removes any
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void injectDependencies(ActivityComponent component) {
        // The component must be an AppComponent2 here or the cast throws ClassCastException.
        AppComponent2 appComponent = (AppComponent2) component;
        hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        rweConsentType = appComponent.predictiveAlarmProvider.get();
        navigator = appComponent.sessionProvider.get();
        clock = appComponent.contextProvider.get();
        layoutHolder = appComponent.clockProvider.get();
        scanSoundState = appComponent.scanSoundValueProvider;
        agreementRepository = appComponent.tokenProvider.get();
        pendingCountState = appComponent.snoozeMinutesProvider.get();
        highThreshold = appComponent.highThresholdProvider.get();
        lastAgreementCheckTime = appComponent.timestampProvider.get();
        launchIntentSubject = appComponent.intentProvider;
        agreementStatusSubject = appComponent.dataStoreProvider;
        pendingAgreementMap = appComponent.alarmMapProvider;
        alarmsEnabledStore = appComponent.connectedProvider.get();
        networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        lastSyncTime = appComponent.startTimeProvider.get();
        lastScanTime = appComponent.endTimeProvider.get();
        glucoseUnitState = appComponent.unitProvider;
        userSession = appComponent.userProvider.get();
        analytics = appComponent.settingsProvider.get();
        scanController = appComponent.alarmServiceProvider.get();
        // The order of this list is the order in which the wizard shows its pages.
        pages = appComponent.chartPointsProvider.get();
        initialIntent = appComponent.intentProvider;
        notificationManager = appComponent.notificationManagerProvider.get();
    }

    /**
     * Entry wizard onCreate.
     * @param savedInstanceState Previous state of the wizard.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_wizard);
        nextButton = findViewById(R.id.next);
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // After recreation the saved index wins over recomputing, so the user returns to the page
        // they were on even if that page is now complete.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("currentPage");
        } else {
            // start at the first page that is not complete yet
            Predicate<SettingsItem> isComplete = SettingsItem::isComplete;
            NotPredicate<SettingsItem> notComplete = new NotPredicate<>(isComplete);
            int index = -1;
            if (pages != null) {
                for (int i = 0; i < pages.size(); i++) {
                    if (notComplete.evaluate(pages.get(i))) {
                        index = i;
                        break;
                    }
                }
            }
            // If no incomplete page is found, index stays -1 and currentPage becomes pages.size(),
            // so goToPage exits at once; for example, three complete pages give currentPage 3.
            currentPage = index;
            if (index < 0) {
                currentPage = pages.size();
            }
        }
        // The toolbar's back arrow is routed to onClick, which steps one page back.
        getToolbar().setNavigationOnClickListener(this);
        goToPage(currentPage);
    }

    /**
     * Saves the state of the wizard.
     * @param outState Previous state of the wizard.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentPage", currentPage);
        super.onSaveInstanceState(outState);
    }

    /**
     * Goes back to the previous page when the toolbar navigation is clicked.
     * @param v the view instantiating the onClick
     */
    @Override public void onClick(View v) {
        // Page 0 has no previous page, so the click does nothing there; goToPage also hides the up
        // arrow on page 0.
        if (currentPage > 0) {
            goToPage(currentPage - 1);
        }
    }

    /**
     * Unsubscribe from pageDisposable on calling of onDestroy
     */
    @Override public void onDestroy() {
        CoroutineUtils.cancel(logger, "calling onDestroy() of SetupWizardActivity");
        ColorUtils.disposeQuietly(pageDisposable);
        ColorUtils.disposeQuietly(disposable);
        super.onDestroy();
    }

    /**
     * Shows the given page, or leaves the wizard once past the last page.
     * @param pageNum index of the page to show.
     */
    public final void goToPage(int pageNum) {
        Logger.LogChannel log = Logger.instance;
        log.info("Going to page " + pageNum + " from page " + currentPage);
        log.info("settings.size=%s", pages.size());
        // An index at or past the end means the last page was passed; with 4 pages, pageNum 4
        // takes this branch.
        if (pageNum >= pages.size()) {
            log.info("is after last page");
            if (AlarmsTutorial.areAlarmsEnabled()) {
                log.info("alarms are enabled");
                boolean accepted = ConsentPrefs.hasConsent(this);
                // The alarms tutorial opens only when alarms are defaulted on and consent has not
                // been given; every other case with alarms enabled goes to the home screen.
                if (AlarmsTutorial.isDefaultedOn() && !accepted) {
                    log.info("allAlarmsAreDefaultedOn=true; navigating to alarms tutorial");
                    AlarmsTutorial.openAlarmsTutorial(this);
                } else {
                    log.info("allAlarmsAreDefaultedOn=false, or Germany; navigating home");
                    ColorUtils.startActivityWithDirection(HomeActivity.newIntent(this), this, Direction.FORWARD);
                }
            } else {
                log.info("alarms are disabled; completing alarms tutorial & instantiating notification channels; navigating to initialIntent");
                // Notification channels are created before the initial intent starts, because this
                // exit path skips the tutorial.
                NotificationChannels.createNotificationChannels(this, notificationManager);
                ColorUtils.startActivityWithDirection(initialIntent.get(), this, Direction.FORWARD);
            }
        } else {
            log.info("setup wizard not complete - continuing");
            SettingsItem setting = pages.get(pageNum);
            log.info("Moving to page [" + getResources().getString(setting.getTitle()) + "]");
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The up arrow is shown only from the second page onward, which matches onClick
                // ignoring clicks on page 0.
                actionBar.setDisplayHomeAsUpEnabled(pageNum > 0);
                actionBar.setDisplayShowHomeEnabled(pageNum > 0);
                actionBar.setTitle(setting.getTitle());
                CharSequence title = actionBar.getTitle();
                // A page whose title equals the welcome string, ignoring case, shows no action bar
                // at all; every other page shows it again.
                if (title != null && title.toString()
                                          .equalsIgnoreCase(getString(R.string.welcome))) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
            // stop watching old page for completeness
            if (pageDisposable != null && !pageDisposable.isDisposed()) {
                pageDisposable.dispose();
            }
            // The button is disabled and its listener removed until the new page is wired up, so
            // clicks in between do nothing.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(null);
            FragmentManager fm = getSupportFragmentManager();
            // The fragment class name doubles as the tag, so a fragment of that class that is
            // still added is reused without a transaction.
            String tag = setting.getFragmentClass().getName();
            currentFragment = (BaseFragment) fm.findFragmentByTag(tag);
            if (currentFragment == null || !currentFragment.isAdded()) {
                FragmentTransaction ft = fm.beginTransaction();
                // Direction comes from comparing the old currentPage with pageNum before
                // currentPage is overwritten; going from 2 to 3 slides in from the right, while
                // going backward or staying on the same index slides in from the left.
                if (currentPage >= 0) {
                    if (currentPage < pageNum) {
                        ft.setCustomAnimations(R.anim.move_in_from_right,
                                R.anim.move_out_to_left, 0, 0);
                    } else {
                        ft.setCustomAnimations(R.anim.move_in_from_left,
                                R.anim.move_out_to_right, 0, 0);
                    }
                }
                Bundle args = new Bundle();
                // Fragments receive "isSetup" = true so they can tell they are running inside the
                // wizard.
                args.putBoolean("isSetup", true);
                currentFragment = (BaseFragment) fm.getFragmentFactory()
                                          .instantiate(getClassLoader(), tag);
                currentFragment.setArguments(args);
                ft.replace(R.id.settingFrame, currentFragment, tag);
                ft.commit();
                // This runs the replace immediately instead of on a later main-loop pass, so the
                // new fragment is in place before its enabled stream is subscribed below.
                fm.executePendingTransactions();
            }
            currentPage = pageNum;
            log.debug("Current Page: %s ", pageNum);
            log.debug("Settings Size: %s ", pages.size());
            log.debug("Settings Size - 1: %s ", (pages.size() - 1));
            log.debug("     ");
            // Every page except the last is labelled "next"; with 5 pages, index 4 is the last
            // page.
            if (!(currentPage == (pages.size() - 1))) {
                UIUtils.setButtonText(logger, nextButton, R.string.next);
            }
            if (currentPage == (pages.size() - 1)) {
                // On the last page the label stays "next" when alarms are defaulted on, since
                // goToPage may then open the alarms tutorial; otherwise it reads "done".
                if (AlarmsTutorial.isDefaultedOn()) {
                    UIUtils.setButtonText(logger, nextButton, R.string.next);
                } else {
                    UIUtils.setButtonText(logger, nextButton, R.string.done);
                }
            }
            nextButton.setOnClickListener(new NextClickListener(this));
            // Updates are moved to the main thread because setEnabled touches a view. Errors go to
            // Functions.ON_ERROR_MISSING, which in RxJava forwards them to the global error
            // handler.
            pageDisposable = currentFragment.getEnabledChanges()
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(nextButton::setEnabled, Functions.ON_ERROR_MISSING);
        }
    }
}
