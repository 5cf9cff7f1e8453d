/*
 * Shows two lists on the settings screen: app settings from an injected list, and account settings
 * built from the AccountSetting enum. Both adapters render rows through bindItemView, which
 * recycles one data-bound item layout per row. It hands the holder to a per-row binder object that
 * fills it. The rows are refreshed on every resume. When the launching intent asks for it, the
 * back button goes to the home screen instead.
 */
package com.torvodor.app.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function3;

import unnamed.ActivityComponent;
import unnamed.AccountSettingBinder;
import unnamed.AppComponent2;
import unnamed.BaseActivity2;
import unnamed.SettingsItem;
import unnamed.SettingsItemBinder;
import unnamed.SettingsListItemBinding;

public class SettingsListActivity extends BaseActivity2 {

    /**
     * Injected in injectDependencies and handed to AppSettingsAdapter as its backing list.
     */
    public List<SettingsItem> appSettings;
    /**
     * Row order follows insertion: account, change password, then sign out when shown.
     */
    public List<AccountSetting> accountSettings;

    public ListView appSettingsListView;
    public ListView accountSettingsListView;

    public AppSettingsAdapter appSettingsAdapter;
    public AccountSettingsAdapter accountSettingsAdapter;
    /**
     * Read from the extra_go_home intent extra; false when it is absent.
     */
    public boolean goHome = false;
    /**
     * Same field copies as SettingsActivity, plus appSettings, which must be set before onCreate
     * builds AppSettingsAdapter around it.
     */
    @Override
    public void injectDependencies(ActivityComponent component) {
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
        lastSyncTime = appComponent.lastSyncTimeProvider.get();
        lastScanTime = appComponent.endTimeProvider.get();
        glucoseUnitState = appComponent.unitProvider;
        userSession = appComponent.userProvider.get();
        analytics = appComponent.settingsProvider.get();
        scanController = appComponent.alarmServiceProvider.get();
        appSettings = appComponent.chartSeriesProvider.get();
    }

    /**
     * A null convertView means there is no row to recycle, so the item layout is inflated through
     * data binding and its holder is stored in the root's tag. A recycled view yields its holder
     * from that tag. The binder runs on both paths, so every row, new or reused, is refilled for
     * its position.
     */
    public View bindItemView(SettingsListActivity activity, int position, View convertView, ViewGroup parent,
            Function3<SettingsListActivity, Integer, ItemViewHolder, ?> binder) {
        ItemViewHolder holder;
        if (convertView == null) {
            // This string is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) getSystemService("layout_inflater");
            SettingsListItemBinding binding = DataBindingUtil.inflate(inflater,
                    com.jaldalin.app.us.R.layout.settings_list_item, parent, false);
            View root = binding.getRoot();
            holder = new ItemViewHolder(binding);
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        binder.invoke(activity, position, holder);
        return convertView;
    }

    @Override
    public void onBackPressed() {
        // With goHome set, the home screen is started and this activity is not finished by the
        // back press.
        if (goHome) {
            startActivity(HomeActivity.newIntent(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.jaldalin.app.us.R.layout.activity_settings_list);
        goHome = getIntent().getBooleanExtra("extra_go_home", false);

        // Wrapping in ArrayList makes the list growable; the fixed-size list from Arrays.asList
        // would throw on the add below.
        accountSettings = new ArrayList<>(Arrays.asList(
                AccountSetting.ACCOUNT,
                AccountSetting.CHANGE_PASSWORD));

        // Sign out is offered only to a user who is not anonymous, and only when the
        // SignInOptional config flag is true.
        if (!App.appStateMachine.isAnonymous() && App.configManager.getBoolean(ConfigTag.SignInOptional)) {
            accountSettings.add(AccountSetting.SIGN_OUT);
        }
        appSettingsListView = (ListView) findViewById(com.jaldalin.app.us.R.id.appSettingsList);
        accountSettingsListView = (ListView) findViewById(com.jaldalin.app.us.R.id.accountSettingsList);

        setupToolbar();

        // The adapters are built after both lists are set, because each passes its list straight
        // to ArrayAdapter.
        appSettingsAdapter = new AppSettingsAdapter();
        accountSettingsAdapter = new AccountSettingsAdapter();

        appSettingsListView.setAdapter(appSettingsAdapter);
        accountSettingsListView.setAdapter(accountSettingsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces both lists to rebind their visible rows whenever the screen comes back into view.
        appSettingsAdapter.notifyDataSetChanged();
        accountSettingsAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the row's binding on its view, so recycled rows skip inflation.
     */
    public static class ItemViewHolder {
        public SettingsListItemBinding binding;

        public ItemViewHolder(SettingsListItemBinding binding) {
            this.binding = binding;
        }
    }

    /**
     * Account rows in display order; each constant carries the string resource id of its label,
     * returned by getValue.
     */
    public enum AccountSetting {
        ACCOUNT(com.jaldalin.app.us.R.string.accountDetails),
        CHANGE_PASSWORD(com.jaldalin.app.us.R.string.changePassword),
        SIGN_OUT(com.jaldalin.app.us.R.string.signOut);

        private final int value;

        AccountSetting(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each getView builds a new SettingsItemBinder for the position and lets bindItemView fill the
     * row.
     */
    public class AppSettingsAdapter extends ArrayAdapter<SettingsItem> {

        public AppSettingsAdapter() {
            super(SettingsListActivity.this, com.jaldalin.app.us.R.layout.settings_list_item, appSettings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindItemView(SettingsListActivity.this, position, convertView, parent, new SettingsItemBinder(this, position));
        }
    }

    /**
     * Each getView builds a new AccountSettingBinder for the position and lets bindItemView fill
     * the row.
     */
    public class AccountSettingsAdapter extends ArrayAdapter<AccountSetting> {

        public AccountSettingsAdapter() {
            super(SettingsListActivity.this, com.jaldalin.app.us.R.layout.settings_list_item, accountSettings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindItemView(SettingsListActivity.this, position, convertView, parent, new AccountSettingBinder(this, position));
        }
    }
}
