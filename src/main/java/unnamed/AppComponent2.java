/*
 * Builds the app's dependency graph and hands its pieces to screens, a background job and the
 * reminder service. The constructor turns the modules it is given into one provider per binding,
 * in dependency order, and each factory receives the earlier provider fields it needs. Most
 * providers are wrapped in ScopedProvider; a few stay as bare factories. The inject methods copy
 * either a provider's current result or the provider itself into target fields, so they must run
 * only after construction has assigned every field. A few helper methods read single values
 * straight from providers, shared preferences or the app config.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.renrorix.flashglucose.sensorabstractionservice.ApplicationRegion;
import com.renrorix.flashglucose.sensorabstractionservice.database.AndroidSqliteDatabase;
import com.google.gson.Gson;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.formatters.GlucoseFormatter;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.network.NumeraWebApi;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.NetworkStatus;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.types.SensorNotificationType;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.reminders.ReminderService;
import com.torvodor.app.util.CoroutineUtils;
import com.torvodor.app.jobs.AccountProfileUpdateJob;
import com.torvodor.app.ui.account.AccountActivity;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.help.AboutActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.apache.commons.lang3.Range;
import org.joda.time.LocalDate;
import javax.inject.Provider;

/**
 * Each inject overload starts from injectActivity, which fills the fields all screens share, and
 * then sets the fields that screen alone declares; the job overload skips that shared step.
 */
public final class AppComponent2 implements ActivityComponent {
	/**
	 * The modules are kept after construction so the helper methods can use them; those methods
	 * only null-check a module and then build the value themselves from providers.
	 */
	public final AppModuleBase appModule;
	public final AppModule glucoseModule;
	public final ServiceModule serviceModule;
	public final DataModule dataModule;
	public final ToolsModule toolsModule;

	/**
	 * Supplies AlarmSettings. The same binding is handed to activities as clock and to
	 * ReminderService as alarmSettings.
	 */
	public Provider<AlarmSettings> contextProvider;
	public Provider<NavigationHelper> sessionProvider;
	/**
	 * Built from LayoutHolderFactory(dataModule), like clockFormatProvider, but wrapped
	 * separately, so the two fields are distinct providers; activities receive
	 * clockFormatProvider's result.
	 */
	public Provider<LayoutHolder> clockProvider;
	/**
	 * The App binding; many factories below read it, and getAppLocale reads it as an Application
	 * to load a string resource.
	 */
	public Provider<App> appProvider;
	public Provider<AndroidSqliteDatabase> databaseProvider;
	public Provider<ReadingRepository> sensorProvider;
	public Provider<Analytics> settingsProvider;
	public Provider<Stopwatch> timeProvider;
	public Provider<NfcOsFunctions> sensorDataProvider;
	public Provider<ScanTrackingNfcReader> glucoseProvider;
	/**
	 * alarmProvider and notificationProvider both supply NfcRepository but come from different
	 * factories: NfcRepositoryFactory over glucoseProvider, and BleRepositoryFactory over
	 * analytics, stopwatch and NFC OS functions.
	 */
	public Provider<NfcRepository> alarmProvider;
	public Provider<NfcRepository> notificationProvider;
	public Provider<ApplicationRegion> regionProvider;
	/**
	 * Raw Provider type; it supplies whatever SessionStartupProvider builds, and userProvider
	 * reads it.
	 */
	public Provider stateProvider;
	public Provider<SensorDataSource> userProvider;
	public Provider<DataManager> accountProvider;
	public Provider<SharedPreferences> preferencesProvider;
	public Provider<KeyValueStore> storageProvider;
	/**
	 * Also returned unchanged by activeSensorSerialProvider, so both fields reach the same holder.
	 */
	public Provider<DependencyHolder<String>> usernameProvider;
	/**
	 * hasValidSensorType reads this holder's string as the sensor serial to test.
	 */
	public Provider<DependencyHolder<String>> passwordProvider;
	public Provider<GsonConfiguration> retrofitProvider;
	public Provider<Gson> gsonProvider;
	/**
	 * Stored without a ScopedProvider wrapper; HttpClientFactory and ApiClientFactory both read
	 * it.
	 */
	public Provider<OkHttpClient.Builder> okHttpBuilderProvider;
	public Provider<OkHttpClient> okHttpClientProvider;
	public Provider<CookieJar> cookieProvider;
	public Provider<AgreementRepository> tokenProvider;
	public Provider<DeviceRegistration> deviceRegistrationProvider;
	public Provider<String> baseUrlProvider;
	public Provider<String> apiUrlProvider;
	public Provider<DependencyHolder<String>> localeProvider;
	public Provider<String> userAgentProvider;
	public Provider<String> appVersionProvider;
	public Provider<HeaderInterceptor> httpClientProvider;
	public Provider<Retrofit> interceptorProvider;
	public Provider<NumeraWebApi> numeraApiProvider;
	public Provider<DependencyHolder<GlucoseUnit>> glucoseUnitProvider;
	public Provider<DependencyHolder<Float>> lowLimitProvider;
	public Provider<DependencyHolder<Float>> highLimitProvider;
	public Provider<Range<Float>> glucoseRangeProvider;
	public Provider<DependencyHolder<String>> alertSoundProvider;
	public Provider<DependencyHolder<String>> alertTextProvider;
	public Provider<DependencyHolder<String>> alertTitleProvider;
	public Provider<DependencyHolder<String>> alertMessageProvider;
	public Provider<DependencyHolder<LocalDate>> dateProvider;
	public Provider<DependencyHolder<Long>> startTimeProvider;
	public Provider<DependencyHolder<Long>> endTimeProvider;
	public Provider<DependencyHolder<Long>> lastSyncTimeProvider;
	public Provider<String> deviceIdProvider;
	public Provider<DependencyHolder<String>> serialNumberProvider;
	public Provider<DependencyHolder<Boolean>> alarmEnabledProvider;
	public Provider<DependencyHolder<Float>> carbFactorProvider;
	public Provider<DependencyHolder<CarbohydrateUnit>> carbUnitProvider;
	public Provider<DependencyHolder<ScanSound>> scanSoundProvider;
	public Provider<Agreement> lowAlarmProvider;
	public Provider<Agreement> highAlarmProvider;
	public Provider<Agreement> urgentLowAlarmProvider;
	public Provider<Agreement> predictiveAlarmProvider;
	public Provider<ArrayList<Agreement>> alarmListProvider;
	public Provider<String> languageProvider;
	public Provider<String> countryProvider;
	public Provider<DependencyHolder<TextToSpeechEnable>> speechEnabledProvider;
	/**
	 * The network-service factory itself, kept unwrapped; activities get it as
	 * agreementStatusSubject, while networkServiceProvider wraps it once more.
	 */
	public Provider<NumeraNetworkService> dataStoreProvider;
	public Provider<NetworkService> networkServiceProvider;
	public Provider<DependencyHolder<Boolean>> notificationsEnabledProvider;
	public Provider<Boolean> syncEnabledProvider;
	public Provider<DependencyHolder<Boolean>> soundEnabledProvider;
	public Provider<DependencyHolder<Boolean>> vibrateEnabledProvider;
	public Provider<DependencyHolder<Boolean>> ledEnabledProvider;
	public Provider<DependencyHolder<Boolean>> mutedProvider;
	public Provider<DependencyHolder<Boolean>> snoozeEnabledProvider;
	public Provider<DependencyHolder<Boolean>> calibrationEnabledProvider;
	public Provider<DependencyHolder<Boolean>> trendEnabledProvider;
	public Provider<Boolean> allAlarmsEnabledProvider;
	public Provider<DependencyHolder<Boolean>> readingsEnabledProvider;
	public Provider<Agreement> defaultAlarmProvider;
	public Provider<Intent> intentProvider;
	public Provider<DependencyHolder<Integer>> snoozeMinutesProvider;
	public Provider<Integer> lowThresholdProvider;
	public Provider<DependencyHolder<Integer>> highThresholdProvider;
	public Provider<Integer> urgentThresholdProvider;
	public Provider<Map<Agreement, Integer>> alarmMapProvider;
	public Provider<NotificationManager> notificationManagerProvider;
	public Provider<GlucoseUnit> unitProvider;
	public Provider<GlucoseAlarmsManager> notifierProvider;
	public Provider<AlarmScheduler> alarmManagerWrapperProvider;
	public Provider<AlarmManager> alarmManagerProvider;
	public Provider<CarbohydrateUnit> carbUnitValueProvider;
	public Provider<Boolean> hasCgmProvider;
	public Provider<ReminderApi> reminderProvider;
	public Provider<ReminderApi> reminderServiceProvider;
	public Provider<String> appNameProvider;
	public Provider<LayoutHolder> clockFormatProvider;
	public Provider<ScanSound> scanSoundValueProvider;
	public Provider<DependencyHolder<Long>> timestampProvider;
	public Provider<DependencyHolder<Boolean>> connectedProvider;
	public Provider<Boolean> sensorActiveProvider;
	public Provider<SoundPool> soundPoolProvider;
	public Provider<DependencyHolder<Boolean>> soundLoadedProvider;
	public Provider<DependencyHolder<String>> soundNameProvider;
	public Provider<Boolean> soundAvailableProvider;
	public Provider<NfcSoundPlayer> alarmServiceProvider;
	public Provider<SettingsChanges> eventBusProvider;
	public Provider<NetworkStatus> networkStatusProvider;
	public Provider<String> sensorSerialProvider;
	public Provider<GlucoseDisplaySettings> glucoseDisplayProvider;
	public Provider<io.reactivex.rxjava3.core.Observable<CarbohydrateUnit>> carbUnitRxProvider;
	public Provider<Float> lowLimitValueProvider;
	public Provider<TextToSpeechEnable> speechModeProvider;
	public Provider<GlucoseUnit> glucoseUnitValueProvider;
	public Provider<GlucoseUnitItem> alarmStateProvider;
	public Provider<io.reactivex.rxjava3.core.Observable<GlucoseUnit>> glucoseUnitRxProvider;
	public Provider<CurrentGlucoseUnit> glucoseHistoryProvider;
	public Provider<TargetRangeItem> trendProvider;
	public Provider<CarbItem> carbProvider;
	public Provider<ScanSoundItem> insulinProvider;
	public Provider<SpeechItem> speechProvider;
	public Provider<List<SettingsItem>> chartPointsProvider;
	public Provider<TimeZoneSource> timeZoneProvider;
	public Provider<SoundEnabledItem> alarmSettingsProvider;
	public Provider<VibrateItem> calibrationProvider;
	public Provider<LedItem> snoozeProvider;
	public Provider<MutedItem> vibrationProvider;
	public Provider<SnoozeItem> soundProvider;
	public Provider<CalibrationItem> ledProvider;
	public Provider<TrendEnabledItem> mutedStateProvider;
	public Provider<List<SettingsItem>> chartSeriesProvider;
	public Provider<GlucoseFormatter> glucoseFormatterProvider;
	public Provider<String> versionNameProvider;
	/** The sensor scan's pieces: one switch controller and one BLE streamer for the app. */
	public final Provider<SensorSwitchController> sensorSwitchControllerProvider = new ScopedProvider<>(SensorSwitchController::new);
	/**
	 * The lambda reads preferencesProvider and appProvider only when get is first called, so this
	 * field initializer can run before the constructor assigns them; a get made during
	 * construction, before those fields exist, would throw NullPointerException.
	 */
	public final Provider<BleStreamer> bleStreamerProvider = new ScopedProvider<>(
			() -> new BleStreamer(this.preferencesProvider.get(), this.appProvider.get().bluetoothController));
	/**
	 * No ScopedProvider here, so each get builds a new PreferenceHolder over the
	 * "activation_in_progress_serial" string preference; all holders point to the same stored key.
	 */
	public final Provider<DependencyHolder<String>> activationInProgressSerialProvider = () ->
			new PreferenceHolder<>(this.storageProvider.get().stringPref("activation_in_progress_serial", ""));
	/** The serial of the sensor just started: the active sensor still to be sent to the web service. */
	public final Provider<DependencyHolder<String>> activeSensorSerialProvider = () -> this.usernameProvider.get();
	/**
	 * Reads the stored value on each get rather than caching it, so callers always see the latest
	 * saved warm-up serial, or the preference default when none was saved.
	 */
	public final Provider<String> inWarmupSensorSerial = () ->
			this.storageProvider.get().stringPref("in_warmup_sensor_serial", "").get();

	/**
	 * Fields are assigned top to bottom, and a factory that reads a field of this component must
	 * come after that field's assignment, because it captures the field's value at the time the
	 * constructor runs. sessionModule is a SettingsModule; sdkModule3 becomes serviceModule and
	 * module2 becomes glucoseModule.
	 */
	public AppComponent2(DataModule dataModule, AppModuleBase appModule, SdkModule sdkModule, AppModule module2, ServiceModule sdkModule3, SettingsModule sessionModule, ToolsModule toolsModule, NetworkModule module5, ProvidesModule providesModule, AppComponentBuilder builder) {
		this.appModule = appModule;
		this.glucoseModule = module2;
		this.serviceModule = sdkModule3;
		this.dataModule = dataModule;
		this.toolsModule = toolsModule;

		// Wraps the factory in a ScopedProvider unless it already is one, so no provider is
		// wrapped twice. The same guard repeats for every wrapped binding below, and bindings that
		// skip it are assigned as their bare factory.
		Provider contextProvider = new AlarmSettingsFactory(appModule);
		Object uninitialized = ScopedProvider.UNINITIALIZED;
		if (!(contextProvider instanceof ScopedProvider)) {
			contextProvider = new ScopedProvider<>(contextProvider);
		}
		this.contextProvider = contextProvider;

		// Receives the local contextProvider, which is the wrapped one already stored in the
		// field, so both paths reach the same provider.
		Provider sessionProvider = new NavigationHelperFactory(appModule, contextProvider);
		if (!(sessionProvider instanceof ScopedProvider)) {
			sessionProvider = new ScopedProvider<>(sessionProvider);
		}
		this.sessionProvider = sessionProvider;

		Provider clockProvider = new LayoutHolderFactory(dataModule);
		if (!(clockProvider instanceof ScopedProvider)) {
			clockProvider = new ScopedProvider<>(clockProvider);
		}
		this.clockProvider = clockProvider;

		Provider appProvider = new AppProvider(appModule);
		if (!(appProvider instanceof ScopedProvider)) {
			appProvider = new ScopedProvider<>(appProvider);
		}
		this.appProvider = appProvider;

		// The database needs the App, so appProvider must be assigned first; the repository on the
		// next step needs the database in turn.
		Provider databaseProvider = new DatabaseFactory(sdkModule3, appProvider);
		if (!(databaseProvider instanceof ScopedProvider)) {
			databaseProvider = new ScopedProvider<>(databaseProvider);
		}
		this.databaseProvider = databaseProvider;

		Provider sensorProvider = new DatabaseRepositoryFactory(sdkModule3, databaseProvider);
		if (!(sensorProvider instanceof ScopedProvider)) {
			sensorProvider = new ScopedProvider<>(sensorProvider);
		}
		this.sensorProvider = sensorProvider;

		Provider settingsProvider = new AnalyticsFactory(appModule);
		if (!(settingsProvider instanceof ScopedProvider)) {
			settingsProvider = new ScopedProvider<>(settingsProvider);
		}
		this.settingsProvider = settingsProvider;

		// Left unwrapped, so no ScopedProvider sits between the stopwatch factory and its callers.
		this.timeProvider = new StopwatchFactory(appModule);

		Provider sensorDataProvider = new SensorDataFactory(sdkModule3);
		if (!(sensorDataProvider instanceof ScopedProvider)) {
			sensorDataProvider = new ScopedProvider<>(sensorDataProvider);
		}
		this.sensorDataProvider = sensorDataProvider;

		// Reads settingsProvider, timeProvider and sensorDataProvider through the fields, so all
		// three must already be assigned; BleRepositoryFactory below takes the same three.
		Provider glucoseProvider = new GlucoseRepositoryFactory(sdkModule3, this.settingsProvider, this.timeProvider, this.sensorDataProvider);
		if (!(glucoseProvider instanceof ScopedProvider)) {
			glucoseProvider = new ScopedProvider<>(glucoseProvider);
		}
		this.glucoseProvider = glucoseProvider;

		Provider alarmProvider = new NfcRepositoryFactory(sdkModule3, glucoseProvider);
		if (!(alarmProvider instanceof ScopedProvider)) {
			alarmProvider = new ScopedProvider<>(alarmProvider);
		}
		this.alarmProvider = alarmProvider;

		Provider notificationProvider = new BleRepositoryFactory(sdkModule3, this.settingsProvider, this.timeProvider, this.sensorDataProvider);
		if (!(notificationProvider instanceof ScopedProvider)) {
			notificationProvider = new ScopedProvider<>(notificationProvider);
		}
		this.notificationProvider = notificationProvider;

		Provider regionProvider = new ApplicationRegionFactory(sdkModule3);
		if (!(regionProvider instanceof ScopedProvider)) {
			regionProvider = new ScopedProvider<>(regionProvider);
		}
		this.regionProvider = regionProvider;

		// Combines the App, the database-backed repository, both NfcRepository bindings,
		// AlarmSettings, the region and analytics into one startup binding that userProvider then
		// wraps.
		Provider stateProvider = new SessionStartupProvider(sdkModule3, this.appProvider, this.sensorProvider, this.alarmProvider, this.notificationProvider, this.contextProvider, regionProvider, this.settingsProvider);
		if (!(stateProvider instanceof ScopedProvider)) {
			stateProvider = new ScopedProvider<>(stateProvider);
		}
		this.stateProvider = stateProvider;

		// userProvider supplies SensorDataSource from the startup binding; accounts, alarms, the
		// alarm map and several screens read it.
		Provider userProvider = new ModuleProvidesFactory(providesModule, stateProvider);
		if (!(userProvider instanceof ScopedProvider)) {
			userProvider = new ScopedProvider<>(userProvider);
		}
		this.userProvider = userProvider;

		// Reads userProvider and sessionProvider, both built above.
		Provider accountProvider = new AccountRepositoryFactory(appModule, userProvider, this.sessionProvider);
		if (!(accountProvider instanceof ScopedProvider)) {
			accountProvider = new ScopedProvider<>(accountProvider);
		}
		this.accountProvider = accountProvider;

		Provider preferencesProvider = new SharedPreferencesFactory(appModule);
		if (!(preferencesProvider instanceof ScopedProvider)) {
			preferencesProvider = new ScopedProvider<>(preferencesProvider);
		}
		this.preferencesProvider = preferencesProvider;

		// The key-value store sits on the shared preferences, and most preference-backed bindings
		// below are built from it, so it must be assigned before any of them.
		Provider storageProvider = new PreferencesStoreFactory(appModule, preferencesProvider);
		if (!(storageProvider instanceof ScopedProvider)) {
			storageProvider = new ScopedProvider<>(storageProvider);
		}
		this.storageProvider = storageProvider;

		// usernameProvider is built with sdkModule while passwordProvider uses sdkModule3, the
		// module stored as serviceModule.
		Provider usernameProvider = new UsernamePreferenceFactory(sdkModule, storageProvider);
		if (!(usernameProvider instanceof ScopedProvider)) {
			usernameProvider = new ScopedProvider<>(usernameProvider);
		}
		this.usernameProvider = usernameProvider;

		Provider passwordProvider = new PasswordPreferenceFactory(sdkModule3, this.storageProvider);
		if (!(passwordProvider instanceof ScopedProvider)) {
			passwordProvider = new ScopedProvider<>(passwordProvider);
		}
		this.passwordProvider = passwordProvider;

		Provider retrofitProvider = new GsonConfigurationFactory(appModule);
		if (!(retrofitProvider instanceof ScopedProvider)) {
			retrofitProvider = new ScopedProvider<>(retrofitProvider);
		}
		this.retrofitProvider = retrofitProvider;

		Provider gsonProvider = new GsonFactory(dataModule, retrofitProvider);
		if (!(gsonProvider instanceof ScopedProvider)) {
			gsonProvider = new ScopedProvider<>(gsonProvider);
		}
		this.gsonProvider = gsonProvider;

		// The builder provider is kept unwrapped; the client factory wraps its own result, and
		// ApiClientFactory later reads the builder provider directly.
		OkHttpClientProvider builderFactory = new OkHttpClientProvider(this.appProvider);
		this.okHttpBuilderProvider = builderFactory;

		Provider okHttpClientProvider = new HttpClientFactory(module5, builderFactory);
		if (!(okHttpClientProvider instanceof ScopedProvider)) {
			okHttpClientProvider = new ScopedProvider<>(okHttpClientProvider);
		}
		this.okHttpClientProvider = okHttpClientProvider;

		// The cookie store is built from the wrapped OkHttpClient provider, which starts the
		// session chain described below.
		Provider cookieProvider = new CookieStoreFactory(sdkModule, okHttpClientProvider);
		if (!(cookieProvider instanceof ScopedProvider)) {
			cookieProvider = new ScopedProvider<>(cookieProvider);
		}
		this.cookieProvider = cookieProvider;

		// The session chain runs cookie store, then this repository, then deviceRegistrationProvider. The
		// URL, header, API client, carb factor and reminder factories all read
		// deviceRegistrationProvider, so moving any link below its readers hands them null.
		Provider tokenProvider = new AgreementRepositoryFactory(dataModule, this.appProvider, this.storageProvider, this.cookieProvider);
		if (!(tokenProvider instanceof ScopedProvider)) {
			tokenProvider = new ScopedProvider<>(tokenProvider);
		}
		this.tokenProvider = tokenProvider;

		// Besides the agreement repository, device registration needs gsonProvider, which is built
		// from the Gson configuration above.
		Provider deviceRegistrationProvider = new DeviceRegistrationFactory(appModule, this.gsonProvider, this.tokenProvider);
		if (!(deviceRegistrationProvider instanceof ScopedProvider)) {
			deviceRegistrationProvider = new ScopedProvider<>(deviceRegistrationProvider);
		}
		this.deviceRegistrationProvider = deviceRegistrationProvider;

		Provider baseUrlProvider = new BaseUrlFactory(sdkModule, deviceRegistrationProvider);
		if (!(baseUrlProvider instanceof ScopedProvider)) {
			baseUrlProvider = new ScopedProvider<>(baseUrlProvider);
		}
		this.baseUrlProvider = baseUrlProvider;

		// Like the base URL, the API URL comes from device registration, here read through the
		// field rather than the local.
		Provider apiUrlProvider = new ApiUrlFactory(sdkModule, this.deviceRegistrationProvider);
		if (!(apiUrlProvider instanceof ScopedProvider)) {
			apiUrlProvider = new ScopedProvider<>(apiUrlProvider);
		}
		this.apiUrlProvider = apiUrlProvider;

		Provider localeProvider = new LocalePreferenceFactory(module2, this.storageProvider);
		if (!(localeProvider instanceof ScopedProvider)) {
			localeProvider = new ScopedProvider<>(localeProvider);
		}
		this.localeProvider = localeProvider;

		// The user agent is built from the locale preference, so localeProvider must be assigned
		// first.
		Provider userAgentProvider = new UserAgentFactory(sdkModule, localeProvider);
		if (!(userAgentProvider instanceof ScopedProvider)) {
			userAgentProvider = new ScopedProvider<>(userAgentProvider);
		}
		this.userAgentProvider = userAgentProvider;

		// Left unwrapped; the header interceptor on the next step reads it together with the App,
		// the user agent and device registration.
		this.appVersionProvider = new AppVersionFactory(sdkModule, this.appProvider);

		Provider httpClientProvider = new HeaderInterceptorFactory(sdkModule, this.appProvider, this.userAgentProvider, this.appVersionProvider, this.deviceRegistrationProvider);
		if (!(httpClientProvider instanceof ScopedProvider)) {
			httpClientProvider = new ScopedProvider<>(httpClientProvider);
		}
		this.httpClientProvider = httpClientProvider;

		// The Retrofit instance combines device registration, the HTTP builder provider and the
		// header interceptor; the web API client on the next step is built from it.
		Provider interceptorProvider = new ApiClientFactory(sdkModule, this.deviceRegistrationProvider, this.okHttpBuilderProvider, this.httpClientProvider);
		if (!(interceptorProvider instanceof ScopedProvider)) {
			interceptorProvider = new ScopedProvider<>(interceptorProvider);
		}
		this.interceptorProvider = interceptorProvider;

		Provider numeraApiProvider = new NumeraWebApiProvider(module5, interceptorProvider);
		if (!(numeraApiProvider instanceof ScopedProvider)) {
			numeraApiProvider = new ScopedProvider<>(numeraApiProvider);
		}
		this.numeraApiProvider = numeraApiProvider;

		// The glucose unit, low limit and high limit holders come from the key-value store; many
		// later bindings read these three.
		Provider glucoseUnitProvider = new GlucoseUnitPreferenceFactory(module2, this.storageProvider);
		if (!(glucoseUnitProvider instanceof ScopedProvider)) {
			glucoseUnitProvider = new ScopedProvider<>(glucoseUnitProvider);
		}
		this.glucoseUnitProvider = glucoseUnitProvider;

		Provider lowLimitProvider = new LowLimitPreferenceFactory(module2, this.storageProvider);
		if (!(lowLimitProvider instanceof ScopedProvider)) {
			lowLimitProvider = new ScopedProvider<>(lowLimitProvider);
		}
		this.lowLimitProvider = lowLimitProvider;

		Provider highLimitProvider = new HighLimitPreferenceFactory(module2, this.storageProvider);
		if (!(highLimitProvider instanceof ScopedProvider)) {
			highLimitProvider = new ScopedProvider<>(highLimitProvider);
		}
		this.highLimitProvider = highLimitProvider;

		// Unwrapped; it combines the low and high limit holders into a Range<Float>.
		this.glucoseRangeProvider = new GlucoseRangeFactory(module2, this.lowLimitProvider, this.highLimitProvider);

		// Built by AccountIdProvider; AccountProfileUpdateJob receives its result as
		// accountIdStore.
		Provider alertSoundProvider = new AccountIdProvider(module2, this.storageProvider);
		if (!(alertSoundProvider instanceof ScopedProvider)) {
			alertSoundProvider = new ScopedProvider<>(alertSoundProvider);
		}
		this.alertSoundProvider = alertSoundProvider;

		Provider alertTextProvider = new AlertTextPreferenceFactory(module2, this.storageProvider);
		if (!(alertTextProvider instanceof ScopedProvider)) {
			alertTextProvider = new ScopedProvider<>(alertTextProvider);
		}
		this.alertTextProvider = alertTextProvider;

		Provider alertTitleProvider = new AlertTitlePreferenceFactory(module2, this.storageProvider);
		if (!(alertTitleProvider instanceof ScopedProvider)) {
			alertTitleProvider = new ScopedProvider<>(alertTitleProvider);
		}
		this.alertTitleProvider = alertTitleProvider;

		// Built by UserEmailProvider; account screens receive its holder, and sensorSerialProvider
		// is derived from it.
		Provider alertMessageProvider = new UserEmailProvider(module2, this.storageProvider);
		if (!(alertMessageProvider instanceof ScopedProvider)) {
			alertMessageProvider = new ScopedProvider<>(alertMessageProvider);
		}
		this.alertMessageProvider = alertMessageProvider;

		Provider dateProvider = new DatePreferenceFactory(module2, this.storageProvider);
		if (!(dateProvider instanceof ScopedProvider)) {
			dateProvider = new ScopedProvider<>(dateProvider);
		}
		this.dateProvider = dateProvider;

		Provider startTimeProvider = new StartTimePreferenceFactory(module2, this.storageProvider);
		if (!(startTimeProvider instanceof ScopedProvider)) {
			startTimeProvider = new ScopedProvider<>(startTimeProvider);
		}
		this.startTimeProvider = startTimeProvider;

		Provider endTimeProvider = new EndTimePreferenceFactory(module2, this.storageProvider);
		if (!(endTimeProvider instanceof ScopedProvider)) {
			endTimeProvider = new ScopedProvider<>(endTimeProvider);
		}
		this.endTimeProvider = endTimeProvider;

		Provider lastSyncTimeProvider = new ConsentPreferenceProvider(module2, this.storageProvider);
		if (!(lastSyncTimeProvider instanceof ScopedProvider)) {
			lastSyncTimeProvider = new ScopedProvider<>(lastSyncTimeProvider);
		}
		this.lastSyncTimeProvider = lastSyncTimeProvider;

		// deviceIdProvider must come before serialNumberProvider, whose factory reads it.
		Provider deviceIdProvider = new DeviceIdFactory(appModule);
		if (!(deviceIdProvider instanceof ScopedProvider)) {
			deviceIdProvider = new ScopedProvider<>(deviceIdProvider);
		}
		this.deviceIdProvider = deviceIdProvider;

		Provider serialNumberProvider = new SerialNumberPreferenceFactory(module2, this.storageProvider, this.deviceIdProvider);
		if (!(serialNumberProvider instanceof ScopedProvider)) {
			serialNumberProvider = new ScopedProvider<>(serialNumberProvider);
		}
		this.serialNumberProvider = serialNumberProvider;

		Provider alarmEnabledProvider = new VersionCheckProviderFactory(module2, this.storageProvider);
		if (!(alarmEnabledProvider instanceof ScopedProvider)) {
			alarmEnabledProvider = new ScopedProvider<>(alarmEnabledProvider);
		}
		this.alarmEnabledProvider = alarmEnabledProvider;

		// Reads deviceRegistrationProvider through the field, so this binding must stay below the
		// device registration assignment.
		Provider carbFactorProvider = new CarbFactorPreferenceFactory(module2, this.storageProvider, this.deviceRegistrationProvider);
		if (!(carbFactorProvider instanceof ScopedProvider)) {
			carbFactorProvider = new ScopedProvider<>(carbFactorProvider);
		}
		this.carbFactorProvider = carbFactorProvider;

		Provider carbUnitProvider = new CarbUnitPreferenceFactory(module2, this.storageProvider);
		if (!(carbUnitProvider instanceof ScopedProvider)) {
			carbUnitProvider = new ScopedProvider<>(carbUnitProvider);
		}
		this.carbUnitProvider = carbUnitProvider;

		Provider scanSoundProvider = new ScanSoundPreferenceFactory(module2, this.storageProvider);
		if (!(scanSoundProvider instanceof ScopedProvider)) {
			scanSoundProvider = new ScopedProvider<>(scanSoundProvider);
		}
		this.scanSoundProvider = scanSoundProvider;

		// The four agreement bindings are built from appModule alone; alarmListProvider gathers
		// them into one ArrayList, and activities get the urgent-low and predictive ones as their
		// two consent types.
		Provider lowAlarmProvider = new LowAlarmFactory(appModule);
		if (!(lowAlarmProvider instanceof ScopedProvider)) {
			lowAlarmProvider = new ScopedProvider<>(lowAlarmProvider);
		}
		this.lowAlarmProvider = lowAlarmProvider;

		Provider highAlarmProvider = new HighAlarmFactory(appModule);
		if (!(highAlarmProvider instanceof ScopedProvider)) {
			highAlarmProvider = new ScopedProvider<>(highAlarmProvider);
		}
		this.highAlarmProvider = highAlarmProvider;

		Provider urgentLowAlarmProvider = new UrgentLowAlarmFactory(appModule);
		if (!(urgentLowAlarmProvider instanceof ScopedProvider)) {
			urgentLowAlarmProvider = new ScopedProvider<>(urgentLowAlarmProvider);
		}
		this.urgentLowAlarmProvider = urgentLowAlarmProvider;

		Provider predictiveAlarmProvider = new PredictiveAlarmFactory(appModule);
		if (!(predictiveAlarmProvider instanceof ScopedProvider)) {
			predictiveAlarmProvider = new ScopedProvider<>(predictiveAlarmProvider);
		}
		this.predictiveAlarmProvider = predictiveAlarmProvider;

		Provider alarmListProvider = new AlarmListFactory(appModule, this.lowAlarmProvider, this.highAlarmProvider, this.urgentLowAlarmProvider, this.predictiveAlarmProvider);
		if (!(alarmListProvider instanceof ScopedProvider)) {
			alarmListProvider = new ScopedProvider<>(alarmListProvider);
		}
		this.alarmListProvider = alarmListProvider;

		// Both are left unwrapped; CountrySelectionActivity receives countryProvider's result.
		this.languageProvider = new LanguageFactory(appModule, this.appProvider);
		this.countryProvider = new CountryFactory(appModule);

		Provider speechEnabledProvider = new SpeechEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(speechEnabledProvider instanceof ScopedProvider)) {
			speechEnabledProvider = new ScopedProvider<>(speechEnabledProvider);
		}
		this.speechEnabledProvider = speechEnabledProvider;

		// Takes the providers for credentials, URLs, the web API, the glucose and carb
		// preferences, the account and alert holders, the agreements, locale data, Gson,
		// AlarmSettings, the App, navigation, the user source, analytics and speech; it therefore
		// has to be built after every one of them.
		NumeraNetworkServiceFactory networkServiceFactory = new NumeraNetworkServiceFactory(this.usernameProvider, this.passwordProvider,
				this.baseUrlProvider, this.apiUrlProvider, this.numeraApiProvider, this.glucoseUnitProvider, this.glucoseRangeProvider,
				this.localeProvider, this.alertSoundProvider, this.alertTextProvider, this.alertTitleProvider, this.alertMessageProvider,
				this.dateProvider, this.startTimeProvider, this.endTimeProvider, this.lastSyncTimeProvider, this.serialNumberProvider,
				this.alarmEnabledProvider, this.carbFactorProvider, this.lowLimitProvider, this.highLimitProvider, this.carbUnitProvider,
				this.scanSoundProvider, this.alarmListProvider, this.languageProvider, this.countryProvider, this.gsonProvider,
				this.contextProvider, this.appProvider, this.sessionProvider, this.userProvider, this.settingsProvider,
				this.speechEnabledProvider);
		this.dataStoreProvider = networkServiceFactory;

		// The network service wraps the factory above; every inject overload that needs the
		// service reads this provider, and the job receives the provider itself.
		Provider networkServiceProvider = new NetworkServiceProviderFactory(sdkModule, networkServiceFactory);
		if (!(networkServiceProvider instanceof ScopedProvider)) {
			networkServiceProvider = new ScopedProvider<>(networkServiceProvider);
		}
		this.networkServiceProvider = networkServiceProvider;

		Provider notificationsEnabledProvider = new NotificationsEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(notificationsEnabledProvider instanceof ScopedProvider)) {
			notificationsEnabledProvider = new ScopedProvider<>(notificationsEnabledProvider);
		}
		this.notificationsEnabledProvider = notificationsEnabledProvider;

		// Unwrapped; it derives a Boolean from alarmEnabledProvider, which is assigned above.
		this.syncEnabledProvider = new SyncEnabledFactory(module2, this.alarmEnabledProvider);

		Provider soundEnabledProvider = new SoundEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(soundEnabledProvider instanceof ScopedProvider)) {
			soundEnabledProvider = new ScopedProvider<>(soundEnabledProvider);
		}
		this.soundEnabledProvider = soundEnabledProvider;

		Provider vibrateEnabledProvider = new NfcVibrationPreferenceProvider(module2, this.storageProvider);
		if (!(vibrateEnabledProvider instanceof ScopedProvider)) {
			vibrateEnabledProvider = new ScopedProvider<>(vibrateEnabledProvider);
		}
		this.vibrateEnabledProvider = vibrateEnabledProvider;

		Provider ledEnabledProvider = new LedEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(ledEnabledProvider instanceof ScopedProvider)) {
			ledEnabledProvider = new ScopedProvider<>(ledEnabledProvider);
		}
		this.ledEnabledProvider = ledEnabledProvider;

		Provider mutedProvider = new MutedPreferenceFactory(module2, this.storageProvider);
		if (!(mutedProvider instanceof ScopedProvider)) {
			mutedProvider = new ScopedProvider<>(mutedProvider);
		}
		this.mutedProvider = mutedProvider;

		Provider snoozeEnabledProvider = new SnoozeEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(snoozeEnabledProvider instanceof ScopedProvider)) {
			snoozeEnabledProvider = new ScopedProvider<>(snoozeEnabledProvider);
		}
		this.snoozeEnabledProvider = snoozeEnabledProvider;

		Provider calibrationEnabledProvider = new CalibrationEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(calibrationEnabledProvider instanceof ScopedProvider)) {
			calibrationEnabledProvider = new ScopedProvider<>(calibrationEnabledProvider);
		}
		this.calibrationEnabledProvider = calibrationEnabledProvider;

		Provider trendEnabledProvider = new TrendEnabledPreferenceFactory(module2, this.storageProvider);
		if (!(trendEnabledProvider instanceof ScopedProvider)) {
			trendEnabledProvider = new ScopedProvider<>(trendEnabledProvider);
		}
		this.trendEnabledProvider = trendEnabledProvider;

		// Unwrapped; it takes twelve preference holders, the same twelve and the same module that
		// SettingsChangesFactory receives further down.
		this.allAlarmsEnabledProvider = new AllAlarmsEnabledFactory(sessionModule, this.glucoseUnitProvider, this.lowLimitProvider,
				this.highLimitProvider, this.carbUnitProvider, this.scanSoundProvider, this.soundEnabledProvider,
				this.vibrateEnabledProvider, this.ledEnabledProvider, this.mutedProvider, this.snoozeEnabledProvider,
				this.calibrationEnabledProvider, this.trendEnabledProvider);

		Provider readingsEnabledProvider = new WelcomeTutorialProvider(module2, this.storageProvider);
		if (!(readingsEnabledProvider instanceof ScopedProvider)) {
			readingsEnabledProvider = new ScopedProvider<>(readingsEnabledProvider);
		}
		this.readingsEnabledProvider = readingsEnabledProvider;

		this.defaultAlarmProvider = new DefaultAlarmFactory(appModule, this.alarmListProvider);

		// Unwrapped; several screens receive this provider itself rather than an Intent, so they
		// build the Intent when they call get.
		this.intentProvider = new LaunchIntentFactory(appModule, this.networkServiceProvider, this.notificationsEnabledProvider,
				this.tokenProvider, this.syncEnabledProvider, this.allAlarmsEnabledProvider, this.readingsEnabledProvider,
				this.defaultAlarmProvider, this.alarmListProvider);

		Provider snoozeMinutesProvider = new TermsOfUseProvider(module2, this.storageProvider);
		if (!(snoozeMinutesProvider instanceof ScopedProvider)) {
			snoozeMinutesProvider = new ScopedProvider<>(snoozeMinutesProvider);
		}
		this.snoozeMinutesProvider = snoozeMinutesProvider;

		// FilteredIntProvider is used twice, with different pairs: the low agreement with
		// snoozeMinutesProvider here, and the high agreement with highThresholdProvider below.
		this.lowThresholdProvider = new FilteredIntProvider(appModule, this.lowAlarmProvider, this.snoozeMinutesProvider);

		Provider highThresholdProvider = new HighThresholdPreferenceFactory(module2, this.storageProvider);
		if (!(highThresholdProvider instanceof ScopedProvider)) {
			highThresholdProvider = new ScopedProvider<>(highThresholdProvider);
		}
		this.highThresholdProvider = highThresholdProvider;

		this.urgentThresholdProvider = new FilteredIntProvider(appModule, this.highAlarmProvider, this.highThresholdProvider);

		// The map is built from userProvider and both filtered values with their agreements, so
		// all four must be assigned first.
		this.alarmMapProvider = new AlarmMapFactory(appModule, this.userProvider, this.lowThresholdProvider, this.lowAlarmProvider,
				this.urgentThresholdProvider, this.highAlarmProvider);

		Provider notificationManagerProvider = new NotificationManagerFactory(appModule);
		if (!(notificationManagerProvider instanceof ScopedProvider)) {
			notificationManagerProvider = new ScopedProvider<>(notificationManagerProvider);
		}
		this.notificationManagerProvider = notificationManagerProvider;

		// Unwrapped; it unpacks the glucose unit holder into a plain GlucoseUnit, which the alarms
		// manager and the display settings read.
		this.unitProvider = new GlucoseUnitProviderFactory(module2, this.glucoseUnitProvider);

		Provider notifierProvider = new GlucoseAlarmsManagerFactory(sdkModule3, this.appProvider, this.userProvider, this.preferencesProvider,
				this.notificationManagerProvider, this.unitProvider, this.sessionProvider);
		if (!(notifierProvider instanceof ScopedProvider)) {
			notifierProvider = new ScopedProvider<>(notifierProvider);
		}
		this.notifierProvider = notifierProvider;

		// Reads notifierProvider, so the alarms manager must be assigned before this binding.
		Provider alarmManagerWrapperProvider = new ProfileRepositoryProvider(sdkModule3, this.appProvider, this.userProvider, this.preferencesProvider,
				this.notifierProvider, this.contextProvider, this.settingsProvider);
		if (!(alarmManagerWrapperProvider instanceof ScopedProvider)) {
			alarmManagerWrapperProvider = new ScopedProvider<>(alarmManagerWrapperProvider);
		}
		this.alarmManagerWrapperProvider = alarmManagerWrapperProvider;

		Provider alarmManagerProvider = new AlarmManagerFactory(appModule);
		if (!(alarmManagerProvider instanceof ScopedProvider)) {
			alarmManagerProvider = new ScopedProvider<>(alarmManagerProvider);
		}
		this.alarmManagerProvider = alarmManagerProvider;

		this.carbUnitValueProvider = new CarbUnitFactory(module2, this.carbUnitProvider);

		// Unwrapped; several screens and the job receive the provider itself, and
		// networkStatusProvider is built from it.
		this.hasCgmProvider = new HasCgmFactory(module5, this.appProvider);

		// The reminder API is built from device registration and the OkHttpClient;
		// ScopedReminderApiFactory then wraps it once more.
		Provider reminderProvider = new ReminderApiFactory(sdkModule, this.deviceRegistrationProvider, this.okHttpClientProvider);
		if (!(reminderProvider instanceof ScopedProvider)) {
			reminderProvider = new ScopedProvider<>(reminderProvider);
		}
		this.reminderProvider = reminderProvider;

		Provider reminderServiceProvider = new ScopedReminderApiFactory(module5, reminderProvider);
		if (!(reminderServiceProvider instanceof ScopedProvider)) {
			reminderServiceProvider = new ScopedProvider<>(reminderServiceProvider);
		}
		this.reminderServiceProvider = reminderServiceProvider;

		Provider appNameProvider = new AppNameFactory(appModule, this.appProvider);
		if (!(appNameProvider instanceof ScopedProvider)) {
			appNameProvider = new ScopedProvider<>(appNameProvider);
		}
		this.appNameProvider = appNameProvider;

		// A second, separately wrapped provider from the same factory as clockProvider; it is the
		// one activities receive as layoutHolder.
		Provider clockFormatProvider = new LayoutHolderFactory(dataModule);
		if (!(clockFormatProvider instanceof ScopedProvider)) {
			clockFormatProvider = new ScopedProvider<>(clockFormatProvider);
		}
		this.clockFormatProvider = clockFormatProvider;

		// Unwrapped; activities receive it as scanSoundState, so they read the current ScanSound
		// value when they call get.
		this.scanSoundValueProvider = new ScanSoundFactory(module2, this.scanSoundProvider);

		Provider timestampProvider = new TimestampPreferenceFactory(module2, this.storageProvider);
		if (!(timestampProvider instanceof ScopedProvider)) {
			timestampProvider = new ScopedProvider<>(timestampProvider);
		}
		this.timestampProvider = timestampProvider;

		Provider connectedProvider = new ConnectedPreferenceFactory(module2, this.storageProvider);
		if (!(connectedProvider instanceof ScopedProvider)) {
			connectedProvider = new ScopedProvider<>(connectedProvider);
		}
		this.connectedProvider = connectedProvider;

		// Unwrapped; activities receive this provider as networkTimeEnabledSubject.
		this.sensorActiveProvider = new SensorActiveFactory(dataModule, this.appProvider);

		Provider soundPoolProvider = new SoundPoolProvider(module2);
		if (!(soundPoolProvider instanceof ScopedProvider)) {
			soundPoolProvider = new ScopedProvider<>(soundPoolProvider);
		}
		this.soundPoolProvider = soundPoolProvider;

		Provider soundLoadedProvider = new SoundLoadedPreferenceFactory(module2, this.storageProvider);
		if (!(soundLoadedProvider instanceof ScopedProvider)) {
			soundLoadedProvider = new ScopedProvider<>(soundLoadedProvider);
		}
		this.soundLoadedProvider = soundLoadedProvider;

		Provider soundNameProvider = new SoundNamePreferenceFactory(module2, this.storageProvider);
		if (!(soundNameProvider instanceof ScopedProvider)) {
			soundNameProvider = new ScopedProvider<>(soundNameProvider);
		}
		this.soundNameProvider = soundNameProvider;

		// Whether a sound is available depends on the App and the loaded and name preference
		// holders, all assigned just above.
		Provider soundAvailableProvider = new SoundAvailableFactory(appModule, this.appProvider, this.soundLoadedProvider, this.soundNameProvider);
		if (!(soundAvailableProvider instanceof ScopedProvider)) {
			soundAvailableProvider = new ScopedProvider<>(soundAvailableProvider);
		}
		this.soundAvailableProvider = soundAvailableProvider;

		// The scan sound player combines the SoundPool, the availability flag and the current
		// ScanSound; activities receive it as scanController.
		Provider alarmServiceProvider = new ScanSoundPlayerFactory(appModule, this.appProvider, this.soundPoolProvider, this.soundAvailableProvider, this.scanSoundValueProvider);
		Object uninitializedMarker = ScopedProvider.UNINITIALIZED;
		if (!(alarmServiceProvider instanceof ScopedProvider)) {
			alarmServiceProvider = new ScopedProvider<>(alarmServiceProvider);
		}
		this.alarmServiceProvider = alarmServiceProvider;

		// Receives the same twelve preference holders as allAlarmsEnabledProvider but is wrapped;
		// RegistrationActivity gets its result as userChangeCallback.
		Provider eventBusProvider = new SettingsChangesFactory(sessionModule, this.glucoseUnitProvider, this.lowLimitProvider,
				this.highLimitProvider, this.carbUnitProvider, this.scanSoundProvider, this.soundEnabledProvider,
				this.vibrateEnabledProvider, this.ledEnabledProvider, this.mutedProvider, this.snoozeEnabledProvider,
				this.calibrationEnabledProvider, this.trendEnabledProvider);
		if (!(eventBusProvider instanceof ScopedProvider)) {
			eventBusProvider = new ScopedProvider<>(eventBusProvider);
		}
		this.eventBusProvider = eventBusProvider;

		this.networkStatusProvider = new NetworkStatusFactory(sdkModule, this.hasCgmProvider);

		Provider sensorSerialProvider = new SensorSerialFactory(module2, this.alertMessageProvider);
		if (!(sensorSerialProvider instanceof ScopedProvider)) {
			sensorSerialProvider = new ScopedProvider<>(sensorSerialProvider);
		}
		this.sensorSerialProvider = sensorSerialProvider;

		// Takes no module, only the plain unit and the two limit holders.
		Provider glucoseDisplayProvider = new GlucoseDisplaySettingsFactory(this.unitProvider, this.lowLimitProvider, this.highLimitProvider);
		if (!(glucoseDisplayProvider instanceof ScopedProvider)) {
			glucoseDisplayProvider = new ScopedProvider<>(glucoseDisplayProvider);
		}
		this.glucoseDisplayProvider = glucoseDisplayProvider;

		Provider carbUnitRxProvider = new CarbUnitStreamFactory(module2, this.carbUnitProvider);
		if (!(carbUnitRxProvider instanceof ScopedProvider)) {
			carbUnitRxProvider = new ScopedProvider<>(carbUnitRxProvider);
		}
		this.carbUnitRxProvider = carbUnitRxProvider;

		// Built by CarbFactorValueFactory from carbFactorProvider, not from lowLimitProvider.
		this.lowLimitValueProvider = new CarbFactorValueFactory(module2, this.carbFactorProvider);
		this.speechModeProvider = new TextToSpeechEnableProvider(module2, this.speechEnabledProvider);

		Provider glucoseUnitValueProvider = new DefaultGlucoseUnitFactory(appModule);
		if (!(glucoseUnitValueProvider instanceof ScopedProvider)) {
			glucoseUnitValueProvider = new ScopedProvider<>(glucoseUnitValueProvider);
		}
		this.glucoseUnitValueProvider = glucoseUnitValueProvider;

		// Combines the unit holder, the all-alarms flag and the default unit, which comes from the
		// local wrapped provider.
		this.alarmStateProvider = new GlucoseUnitItemFactory(this.glucoseUnitProvider, this.allAlarmsEnabledProvider, glucoseUnitValueProvider);

		Provider glucoseUnitRxProvider = new GlucoseUnitProvider(module2, this.glucoseUnitProvider);
		if (!(glucoseUnitRxProvider instanceof ScopedProvider)) {
			glucoseUnitRxProvider = new ScopedProvider<>(glucoseUnitRxProvider);
		}
		this.glucoseUnitRxProvider = glucoseUnitRxProvider;

		// Built from the unit stream above, which in turn comes from the glucose unit holder.
		Provider glucoseHistoryProvider = new GlucoseHistoryFactory(module2, glucoseUnitRxProvider);
		if (!(glucoseHistoryProvider instanceof ScopedProvider)) {
			glucoseHistoryProvider = new ScopedProvider<>(glucoseHistoryProvider);
		}
		this.glucoseHistoryProvider = glucoseHistoryProvider;

		// The settings item factories are unwrapped and each reads only the holders it is passed.
		this.trendProvider = new TargetRangeItemFactory(glucoseHistoryProvider, this.lowLimitProvider, this.highLimitProvider);
		this.carbProvider = new CarbItemFactory(this.carbUnitProvider, this.carbFactorProvider);
		this.insulinProvider = new ScanSoundItemFactory(this.scanSoundProvider);
		this.speechProvider = new SpeechItemFactory(this.speechEnabledProvider);

		// A list of five items; speechProvider appears here but not in chartSeriesProvider's list.
		Provider chartPointsProvider = new SettingsItemsFactory(sessionModule, this.alarmStateProvider, this.trendProvider, this.carbProvider, this.insulinProvider, this.speechProvider);
		if (!(chartPointsProvider instanceof ScopedProvider)) {
			chartPointsProvider = new ScopedProvider<>(chartPointsProvider);
		}
		this.chartPointsProvider = chartPointsProvider;

		Provider timeZoneProvider = new TimeZoneFactory(sdkModule3);
		if (!(timeZoneProvider instanceof ScopedProvider)) {
			timeZoneProvider = new ScopedProvider<>(timeZoneProvider);
		}
		this.timeZoneProvider = timeZoneProvider;

		// One item factory per toggle holder; chartSeriesProvider collects these seven with four
		// items from the list above.
		this.alarmSettingsProvider = new SoundEnabledItemFactory(this.soundEnabledProvider);
		this.calibrationProvider = new VibrateItemFactory(this.vibrateEnabledProvider);
		this.snoozeProvider = new LedItemFactory(this.ledEnabledProvider);
		this.vibrationProvider = new MutedItemFactory(this.mutedProvider);
		this.soundProvider = new SnoozeItemFactory(this.snoozeEnabledProvider);
		this.ledProvider = new CalibrationItemFactory(this.calibrationEnabledProvider);
		this.mutedStateProvider = new TrendEnabledItemFactory(this.trendEnabledProvider);

		// A list of eleven items: the four shared with chartPointsProvider apart from speech, plus
		// the seven toggle items.
		Provider chartSeriesProvider = new AllSettingsItemsFactory(sessionModule, this.alarmStateProvider, this.trendProvider, this.carbProvider,
				this.insulinProvider, this.alarmSettingsProvider, this.calibrationProvider, this.snoozeProvider, this.vibrationProvider,
				this.soundProvider, this.ledProvider, this.mutedStateProvider);
		if (!(chartSeriesProvider instanceof ScopedProvider)) {
			chartSeriesProvider = new ScopedProvider<>(chartSeriesProvider);
		}
		this.chartSeriesProvider = chartSeriesProvider;

		Provider glucoseFormatterProvider = new GlucoseFormatterFactory(module2, this.unitProvider);
		if (!(glucoseFormatterProvider instanceof ScopedProvider)) {
			glucoseFormatterProvider = new ScopedProvider<>(glucoseFormatterProvider);
		}
		this.glucoseFormatterProvider = glucoseFormatterProvider;

		this.versionNameProvider = new VersionNameFactory(sdkModule3);
	}

	/**
	 * Loads the appLocale string resource through the App binding; Objects.requireNonNull throws
	 * NullPointerException with the given message if the resource resolves to null.
	 */
	public final String getAppLocale() {
		AppModuleBase module = this.appModule;
		Application application = this.appProvider.get();
		Objects.requireNonNull(module);
		String str = application.getString(com.jaldalin.app.us.R.string.appLocale);
		Objects.requireNonNull(str, "Cannot return null from a non-@Nullable @Provides method");
		return str;
	}

	/**
	 * Unpacks the stored glucose unit from its holder on each call, so it reflects the latest
	 * saved choice; a null stored value throws NullPointerException.
	 */
	public final GlucoseUnit getGlucoseUnit() {
		AppModule module = this.glucoseModule;
		DependencyHolder<GlucoseUnit> glucoseUnitWrapper = this.glucoseUnitProvider.get();
		Objects.requireNonNull(module);
		GlucoseUnit unit = glucoseUnitWrapper.get();
		Objects.requireNonNull(unit, "Cannot return null from a non-@Nullable @Provides method");
		return unit;
	}

	/**
	 * Fills the service's four fields from the providers and gives it a fresh IO coroutine scope
	 * on each call, so injecting twice replaces the earlier scope; the same instance is returned.
	 */
	public final ReminderService injectReminderService(ReminderService service) {
		service.navigationHelper = this.sessionProvider.get();
		service.notificationManager = this.notificationManagerProvider.get();
		service.alarmSettings = this.contextProvider.get();
		service.alarmManager = this.alarmManagerProvider.get();
		Objects.requireNonNull(this.appModule);
		service.coroutineScope = CoroutineUtils.createScope("appModule::provideCoroutineScopeIO");
		return service;
	}

	/**
	 * Returns true only for a non-empty serial, read from passwordProvider's holder, whose first
	 * character and length match a product type that the config does not mark "NONE".
	 */
	public final boolean hasValidSensorType() {
		ServiceModule module = this.serviceModule;
		DependencyHolder<String> serialNumber = this.passwordProvider.get();
		Objects.requireNonNull(module);

		// A null or empty serial returns false at the final return without consulting the config.
		String serial = serialNumber.get();
		if (serial != null && !serial.isEmpty()) {
			char first = serial.charAt(0);
			// Both product-type config values are read before the length check; if either one is
			// empty, every serial is rejected.
			String productType0 = App.configManager.getValue(ConfigTag.ProductType0);
			String productType3 = App.configManager.getValue(ConfigTag.ProductType3);
			int length = serial.length();

			// Serials of 11 characters starting with '0' or '3' map to product types 0 and 3
			if (!productType0.isEmpty() && !productType3.isEmpty()) {
				// Example: the serial "0ABCDEFGHIJ" has 11 characters and starts with '0', so the
				// result is true unless ProductType0 is "NONE"; "0ABC" fails the length test and
				// falls through to false.
				if (first == '0' && length == 11) {
					return !productType0.equals("NONE");
				}
				// Example: "3ABCDEFGHIJ" passes only when ProductType3 is not "NONE"; a serial
				// starting with '0' never reaches this branch.
				if (first == '3' && length == 11) {
					return !productType3.equals("NONE");
				}
				// Any other first character, or a length other than 11, is rejected even when both
				// config values are set.
				return false;
			}
			return false;
		}
		return false;
	}

	public final DependencyHolder<SensorNotificationType> getLastDismissedNotification() {
		AppModule module = this.glucoseModule;
		KeyValueStore store = this.storageProvider.get();
		Objects.requireNonNull(module);
		// The preference holds a SensorNotificationType under the
		// "pref_last_dismissed_notification_v2" key, stored through an enum adapter, with NONE as
		// the default.
		StoredPreference preference = store.getObject("pref_last_dismissed_notification_v2", SensorNotificationType.NONE, new EnumPreference<>(SensorNotificationTypeResolver.instance));
		PreferenceHolder holder = new PreferenceHolder<>(preference);
		// A value stored with an incompatible type is reset
		try {
			// Reading once up front surfaces a stored value of the wrong type here, instead of in
			// the caller.
			holder.get();
		} catch (ClassCastException e) {
			// Clearing the key lets later reads return the NONE default rather than throwing
			// again.
			holder.clear();
		}
		return holder;
	}

	public final ReminderService nfcReminderService() {
		// Each call builds a new service with its own coroutine scope; nothing is kept in this
		// component.
		ReminderService service = new ReminderService();
		this.injectReminderService(service);
		return service;
	}

	/**
	 * Whether the user has seen the vitamin C warning (recorded when its dialog is closed).
	 */
	public final boolean isVitaminCShown() {
		// Reads shared preferences directly; the result is false until the flag has been stored.
		return this.preferencesProvider.get().getBoolean(DialogCallbacks.KEY_VITAMIN_C_WARNING_SHOWN, false);
	}

	/**
	 * Fills the fields every screen of the app takes from the component (BaseActivity2), with
	 * those of the alarm-aware screens (AlarmBaseActivity) and of the screens with the navigation
	 * drawer (NavigationDrawerActivity).
	 */
	public final void injectActivity(BaseActivity2 activity) {
		// Most fields receive the value from get at inject time. scanSoundState,
		// launchIntentSubject, agreementStatusSubject, pendingAgreementMap,
		// networkTimeEnabledSubject and glucoseUnitState receive providers instead, and read fresh
		// values later.
		activity.hipaaConsentType = this.urgentLowAlarmProvider.get();
		activity.rweConsentType = this.predictiveAlarmProvider.get();
		activity.navigator = this.sessionProvider.get();
		activity.clock = this.contextProvider.get();
		activity.layoutHolder = this.clockFormatProvider.get();
		activity.scanSoundState = this.scanSoundValueProvider;
		activity.agreementRepository = this.tokenProvider.get();
		activity.pendingCountState = this.snoozeMinutesProvider.get();
		activity.highThreshold = this.highThresholdProvider.get();
		activity.lastAgreementCheckTime = this.timestampProvider.get();
		activity.launchIntentSubject = this.intentProvider;
		activity.agreementStatusSubject = this.dataStoreProvider;
		activity.pendingAgreementMap = this.alarmMapProvider;
		activity.alarmsEnabledStore = this.connectedProvider.get();
		activity.networkTimeEnabledSubject = this.sensorActiveProvider;
		activity.lastSyncTime = this.startTimeProvider.get();
		activity.lastScanTime = this.endTimeProvider.get();
		activity.glucoseUnitState = this.unitProvider;
		activity.userSession = this.userProvider.get();
		activity.analytics = this.settingsProvider.get();
		activity.scanController = this.alarmServiceProvider.get();
		// The two subclass checks are independent, so an activity that is both kinds gets both
		// sets of fields.
		if (activity instanceof AlarmBaseActivity) {
			((AlarmBaseActivity) activity).notifier = this.notifierProvider.get();
			((AlarmBaseActivity) activity).alarmManagerWrapper = this.alarmManagerWrapperProvider.get();
		}
		if (activity instanceof NavigationDrawerActivity) {
			((NavigationDrawerActivity) activity).userFirstName = this.alertTextProvider.get();
			((NavigationDrawerActivity) activity).userLastName = this.alertTitleProvider.get();
			((NavigationDrawerActivity) activity).restartLauncher = this.intentProvider;
		}
	}

	@Override
	public void inject(AccountActivity activity) {
		// AccountActivity declares no fields beyond the shared ones.
		injectActivity(activity);
	}

	@Override
	public void inject(com.torvodor.app.ui.account.AccountChangePasswordActivity activity) {
		injectActivity(activity);
		// Uses setters, not fields; the message holder is from UserEmailProvider, and the
		// connectivity check is passed as a provider.
		activity.setMessageEvent(this.alertMessageProvider.get());
		activity.setBooleanEvent(this.hasCgmProvider);
		activity.setNetworkService(this.networkServiceProvider.get());
	}

	@Override
	public void inject(com.torvodor.app.ui.account.AccountProfileUpdateActivity activity) {
		injectActivity(activity);
		activity.networkService = this.networkServiceProvider.get();
		activity.networkConnected = this.hasCgmProvider;
		// accountRepository receives the DeviceRegistration binding.
		activity.accountRepository = this.deviceRegistrationProvider.get();
	}

	@Override
	public void inject(RegistrationActivity activity) {
		injectActivity(activity);
		activity.networkService = this.networkServiceProvider.get();
		// userProvider and intentProvider are passed as providers, so the screen reads the user
		// source and builds the next Intent when it needs them.
		activity.accountSessionProvider = this.userProvider;
		activity.nextIntentSource = this.intentProvider;
		activity.emailInput = this.alertMessageProvider.get();
		activity.userChangeCallback = this.eventBusProvider.get();
	}

	@Override
	public void inject(ParentPasswordActivity activity) {
		injectActivity(activity);
		// Shares the UserEmailProvider holder, here as accountIdSource.
		activity.accountIdSource = this.alertMessageProvider.get();
		activity.booleanFlow = this.hasCgmProvider;
		activity.networkService = this.networkServiceProvider.get();
	}

	@Override
	public void inject(AboutActivity activity) {
		injectActivity(activity);
		// The user source and device registration are set through setters after the shared fields.
		activity.setSensorHistory(this.userProvider.get());
		activity.setDeviceRegistration(this.deviceRegistrationProvider.get());
	}

	@Override
	public void inject(CountrySelectionActivity activity) {
		injectActivity(activity);
		activity.countryCode = this.countryProvider.get();
		// agreements receives the list of four agreement bindings.
		activity.agreements = this.alarmListProvider.get();
		activity.networkService = this.networkServiceProvider.get();
	}

	@Override
	public void inject(InsulinPenListActivity activity) {
		injectActivity(activity);
		activity.setNetworkService(this.networkServiceProvider.get());
		// The intent provider itself is passed, not a built Intent.
		activity.setIntentLauncher(this.intentProvider);
	}

	@Override
	public void inject(AccountProfileUpdateJob job) {
		// The job is not an activity, so it gets none of the shared fields; it receives the
		// network service provider itself and calls get when it runs.
		job.networkServiceProvider = this.networkServiceProvider;
		job.networkReachable = this.hasCgmProvider;
		job.accountIdStore = this.alertSoundProvider.get();
	}
}
