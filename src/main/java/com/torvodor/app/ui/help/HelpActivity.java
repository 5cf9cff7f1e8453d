/*
 * Builds the help menu as a list of HelpItem rows, each pairing a title string resource with the
 * Intent to launch. onCreate adds fixed entries, then entries gated by configManager flags or a
 * locale check, then the event log entry. Last, it adds one entry per agreement that passes
 * NonRweAgreementFilter, mapped by AgreementHelpItemMapper. Insertion order is display order.
 * Tapping a row sends an analytics event chosen by the row's title resource and then starts the
 * row's Intent if some activity can handle it.
 */
package com.torvodor.app.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.common.WebViewActivity;

import java.util.ArrayList;

import unnamed.AgreementRepository;
import unnamed.Logger;
import unnamed.HelpIntents;
import unnamed.Agreement;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.ConfigUrlIntents;
import unnamed.AgreementHelpItemMapper;
import unnamed.NonRweAgreementFilter;
import unnamed.LocaleUtils;
import unnamed.AlarmSettingsBase;
import unnamed.AnalyticsEvent;

public class HelpActivity extends AlarmSettingsBase implements AdapterView.OnItemClickListener
{
    public static final int NO_FLAGS = 0;

    public ListView helpItemList;
    /**
     * ArrayAdapter shows each row's toString(), so the visible text is the HelpItem's title.
     */
    public ArrayAdapter<HelpItem> helpAdapter;

    /**
     * Agreements from alarmListProvider; onCreate turns the ones that pass the filter into extra
     * rows.
     */
    public ArrayList<Agreement> helpItemSources;
    public AgreementRepository helpPresenter;


    /**
     * An inner rather than static class, so toString can resolve titleRes through the activity's
     * getString. titleRes is also the key that onItemClick switches on.
     */
    public class HelpItem
    {
        public final int titleRes;
        public final Intent intent;

        public HelpItem(int helpTitleRes, Intent helpIntent)
        {
            titleRes = helpTitleRes;
            intent = helpIntent;
        }

        @Override public String toString() { return getString(titleRes); }
    }

    @Override public void injectDependencies(ActivityComponent injector) {
        // Injection works as in EventLogActivity: the component must be an AppComponent2, most
        // fields take a provider's get() value, and the six subject or state fields keep the
        // provider object itself.
        AppComponent2 appComponentInject = (AppComponent2) injector;
        hipaaConsentType = appComponentInject.urgentLowAlarmProvider.get();
        rweConsentType = appComponentInject.predictiveAlarmProvider.get();
        navigator = appComponentInject.sessionProvider.get();
        clock = appComponentInject.contextProvider.get();
        layoutHolder = appComponentInject.clockProvider.get();
        scanSoundState = appComponentInject.scanSoundValueProvider;
        agreementRepository = appComponentInject.tokenProvider.get();
        pendingCountState = appComponentInject.snoozeMinutesProvider.get();
        highThreshold = appComponentInject.highThresholdProvider.get();
        lastAgreementCheckTime = appComponentInject.timestampProvider.get();
        launchIntentSubject = appComponentInject.intentProvider;
        agreementStatusSubject = appComponentInject.dataStoreProvider;
        pendingAgreementMap = appComponentInject.alarmMapProvider;
        alarmsEnabledStore = appComponentInject.connectedProvider.get();
        networkTimeEnabledSubject = appComponentInject.sensorActiveProvider;
        lastSyncTime = appComponentInject.startTimeProvider.get();
        lastScanTime = appComponentInject.endTimeProvider.get();
        glucoseUnitState = appComponentInject.unitProvider;
        userSession = appComponentInject.userProvider.get();
        analytics = appComponentInject.settingsProvider.get();
        scanController = appComponentInject.alarmServiceProvider.get();
        notifier = appComponentInject.notifierProvider.get();
        alarmManagerWrapper = appComponentInject.alarmManagerWrapperProvider.get();
        // helpPresenter and agreementRepository come from the same provider.
        helpPresenter = appComponentInject.tokenProvider.get();
        // onCreate streams over this list, so it must be non-null by then.
        helpItemSources = appComponentInject.alarmListProvider.get();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);
        setupToolbar();

        helpItemList = (ListView) findViewById(R.id.helpItemList);

        // No text view id is given, so row_help_activity_item must be a layout whose root is a
        // TextView.
        helpAdapter = new ArrayAdapter<>(this, R.layout.row_help_activity_item);
        // The first three rows are always added; the glucose help row opens WebViewActivity and
        // differs from the other WebViewActivity rows only by its action string.
        helpAdapter.add(new HelpItem(R.string.helpItemTitleApplySensor, HelpIntents.applySensor(this)));
        helpAdapter.add(new HelpItem(R.string.helpItemTitleScanSensor, HelpIntents.scanSensor(this)));
        helpAdapter.add(new HelpItem(R.string.helpItemTitleGlucoseHelp,
                new Intent(this, WebViewActivity.class).setAction("glucoseReadings")));

        // Each flag check adds its row only when that feature is enabled in App.configManager, so
        // the positions of later rows shift with configuration.
        if (App.configManager.isEnabled(ConfigTag.EnableAlarms)) {
            helpAdapter.add(new HelpItem(R.string.alarms, AlarmTutorialActivity.createIntent(this, true, false, true)));
        }
        if (App.configManager.isEnabled(ConfigTag.EnableQuickStartGuide)) {
            helpAdapter.add(new HelpItem(R.string.quickStartGuide,
                    new Intent(this, WebViewActivity.class).setAction("showQSG")));
        }
        if (App.configManager.isEnabled(ConfigTag.EnableQuickReferenceGuide)) {
            helpAdapter.add(new HelpItem(R.string.quickReferenceGuide,
                    new Intent(this, WebViewActivity.class).setAction("showQRG")));
        }
        helpAdapter.add(new HelpItem(R.string.helpItemTitleUserGuide,
                new Intent(this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction("showManual")));

        if (App.configManager.isEnabled(ConfigTag.InsulinPenFeature)) {
            helpAdapter.add(new HelpItem(R.string.novoInsulinPenUserGuide, HelpIntents.insulinPenUserGuide(this)));
        }
        // This row depends on the locale helper reporting a sensor URL rather than on a config
        // flag; ConfigUrlIntents builds its Intent from the AndroidCompatibleSensorUrl tag.
        if (LocaleUtils.INSTANCE.isSensorUrlSet()) {
            helpAdapter.add(new HelpItem(R.string.helpItemTitleCompatibleSensors, ConfigUrlIntents.create(this,
                    ConfigTag.AndroidCompatibleSensorUrl, R.string.helpItemTitleCompatibleSensors)));
        }
        if (App.configManager.isEnabled(ConfigTag.HELP_MENU_PRODUCT_INSERT)) {
            helpAdapter.add(new HelpItem(R.string.product_insert,
                    new Intent(this, WebViewActivity.class).setAction("showProductInsert")));
        }
        if (App.configManager.isEnabled(ConfigTag.EnableSafetyInformation)) {
            helpAdapter.add(new HelpItem(R.string.safetyInformation, HelpIntents.safetyInformation(this)));
        }

        // The event log row is always added and opens EventLogActivity with ACTION_VIEW.
        helpAdapter.add(new HelpItem(R.string.helpItemTitleEventLog, new Intent(this, EventLogActivity.class).setAction(Intent.ACTION_VIEW)));

        // Agreement rows come last. The mapper receives this activity and must produce HelpItem
        // objects to fit the adapter's type.
        helpItemSources.stream()
                .filter(NonRweAgreementFilter.INSTANCE)
                .map(new AgreementHelpItemMapper(this))
                .forEach(helpAdapter::add);

        helpItemList.setAdapter(helpAdapter);
        // The activity itself handles taps through onItemClick.
        helpItemList.setOnItemClickListener(this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Every row holds a HelpItem, so the cast matches anything the adapter was filled with.
        HelpItem item = (HelpItem) parent.getItemAtPosition(position);

        // Case labels must be compile-time constants, so this switch relies on the R.string fields
        // being final; a title with no case sends no event.
        switch (item.titleRes) {

            case R.string.alarms:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_alarms")).send();
                break;
            // hipaa_auth, privacyNoticeTitle and termsOfUseTitle are not among the titles onCreate
            // adds directly, so only rows from other sources, such as the agreement mapper, can
            // match them.
            case R.string.hipaa_auth:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_hipaa")).send();
                break;
            case R.string.novoInsulinPenUserGuide:
                ((AnalyticsEvent) analytics.createEvent("insulin_pen_user_guide")).send();
                break;
            case R.string.privacyNoticeTitle:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_privacyNotice")).send();
                break;
            case R.string.product_insert:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_productInsert")).send();
                break;
            case R.string.safetyInformation:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_safetyInformation")).send();
                break;
            case R.string.termsOfUseTitle:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_termsOfUse")).send();
                break;

            case R.string.helpItemTitleApplySensor:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_howToApplyASensor")).send();
                break;
            case R.string.helpItemTitleCompatibleSensors:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_compatibleSensors")).send();
                break;
            case R.string.helpItemTitleEventLog:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_eventLog")).send();
                break;
            case R.string.helpItemTitleGlucoseHelp:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_glucoseReadings")).send();
                break;
            case R.string.helpItemTitleScanSensor:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_howToScanASensor")).send();
                break;
            case R.string.helpItemTitleUserGuide:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_usersManual")).send();
                break;
            case R.string.quickReferenceGuide:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_quickReferenceGuide")).send();
                break;
            case R.string.quickStartGuide:
                ((AnalyticsEvent) analytics.createEvent("didPress_help_quickStartGuide")).send();
                break;
        }

        Intent intent = item.intent;
        // resolveActivity returns null when no installed activity handles the Intent, and the tap
        // then does nothing beyond the analytics event; otherwise the Intent is logged and then
        // started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Logger.instance.log("StartingActivity: %s", intent);
            startActivity(intent);

        } 
    }
}
