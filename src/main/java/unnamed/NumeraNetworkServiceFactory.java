/*
 * Builds a NumeraNetworkService for the dependency graph. The constructor keeps thirty-three
 * providers, and each get() creates a new service and assigns its fields one by one from them.
 * Most fields receive what a provider's get() returns. The profile, consent, threshold and setting
 * values arrive as DependencyHolder objects, so the service is given the holder itself. The
 * factory keeps no state beyond the providers and caches nothing between calls.
 */
package unnamed;

import com.google.gson.Gson;
import com.torvodor.app.core.App;
import com.torvodor.app.network.NumeraWebApi;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.types.TextToSpeechEnable;
import java.util.ArrayList;
import org.apache.commons.lang3.Range;
import org.joda.time.LocalDate;
import javax.inject.Provider;

/**
 * The web service client with the user's data it sends and keeps.
 */
public final class NumeraNetworkServiceFactory implements Provider<NumeraNetworkService> {
    /**
     * Each field is final and set only in the constructor; get() reads the fields but never
     * replaces them.
     */
    public final Provider<DependencyHolder<String>> activeSensorId;
    public final Provider<DependencyHolder<String>> previousActiveSensorId;
    /**
     * The domain and gateway type are resolved to plain strings at build time, so a service keeps
     * the values it was built with.
     */
    public final Provider<String> domain;
    public final Provider<String> gatewayType;
    public final Provider<NumeraWebApi> api;
    public final Provider<DependencyHolder<GlucoseUnit>> glucoseUnit;
    public final Provider<Range<Float>> glucoseRange;
    public final Provider<DependencyHolder<String>> country;
    public final Provider<DependencyHolder<String>> accountId;
    public final Provider<DependencyHolder<String>> firstName;
    public final Provider<DependencyHolder<String>> lastName;
    public final Provider<DependencyHolder<String>> email;
    public final Provider<DependencyHolder<LocalDate>> dateOfBirth;
    /**
     * All three consent providers wrap a Long in a DependencyHolder; get() hands each holder over
     * as it is.
     */
    public final Provider<DependencyHolder<Long>> hipaaConsent;
    public final Provider<DependencyHolder<Long>> rweConsent;
    public final Provider<DependencyHolder<Long>> novoConsent;
    public final Provider<DependencyHolder<String>> applicationId;
    public final Provider<DependencyHolder<Boolean>> invalidVersion;
    public final Provider<DependencyHolder<Float>> carbFactor;
    public final Provider<DependencyHolder<Float>> lowThreshold;
    public final Provider<DependencyHolder<Float>> highThreshold;
    public final Provider<DependencyHolder<CarbohydrateUnit>> carbohydrateUnit;
    public final Provider<DependencyHolder<ScanSound>> scanSound;
    public final Provider<ArrayList<Agreement>> agreements;
    public final Provider<String> appCultureCode;
    public final Provider<String> phoneCultureCode;
    public final Provider<Gson> gson;
    public final Provider<AlarmSettings> clock;
    public final Provider<App> app;
    public final Provider<NavigationHelper> database;
    public final Provider<SensorDataSource> sensorManager;
    public final Provider<Analytics> analytics;
    public final Provider<DependencyHolder<TextToSpeechEnable>> textToSpeech;

    /**
     * Arguments are stored in the order given. Eight parameters share the type
     * Provider<DependencyHolder<String>> and four are Provider<String>, so swapping two of them,
     * such as firstName and lastName, still compiles and silently mixes the data.
     */
    public NumeraNetworkServiceFactory(Provider<DependencyHolder<String>> activeSensorId, Provider<DependencyHolder<String>> previousActiveSensorId, Provider<String> domain, Provider<String> gatewayType, Provider<NumeraWebApi> api, Provider<DependencyHolder<GlucoseUnit>> glucoseUnit, Provider<Range<Float>> glucoseRange, Provider<DependencyHolder<String>> country, Provider<DependencyHolder<String>> accountId, Provider<DependencyHolder<String>> firstName, Provider<DependencyHolder<String>> lastName, Provider<DependencyHolder<String>> email, Provider<DependencyHolder<LocalDate>> dateOfBirth, Provider<DependencyHolder<Long>> hipaaConsent, Provider<DependencyHolder<Long>> rweConsent, Provider<DependencyHolder<Long>> novoConsent, Provider<DependencyHolder<String>> applicationId, Provider<DependencyHolder<Boolean>> invalidVersion, Provider<DependencyHolder<Float>> carbFactor, Provider<DependencyHolder<Float>> lowThreshold, Provider<DependencyHolder<Float>> highThreshold, Provider<DependencyHolder<CarbohydrateUnit>> carbohydrateUnit, Provider<DependencyHolder<ScanSound>> scanSound, Provider<ArrayList<Agreement>> agreements, Provider<String> appCultureCode, Provider<String> phoneCultureCode, Provider<Gson> gson, Provider<AlarmSettings> clock, Provider<App> app, Provider<NavigationHelper> database, Provider<SensorDataSource> sensorManager, Provider<Analytics> analytics, Provider<DependencyHolder<TextToSpeechEnable>> textToSpeech) {
        this.activeSensorId = activeSensorId;
        this.previousActiveSensorId = previousActiveSensorId;
        this.domain = domain;
        this.gatewayType = gatewayType;
        this.api = api;
        this.glucoseUnit = glucoseUnit;
        this.glucoseRange = glucoseRange;
        this.country = country;
        this.accountId = accountId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.dateOfBirth = dateOfBirth;
        this.hipaaConsent = hipaaConsent;
        this.rweConsent = rweConsent;
        this.novoConsent = novoConsent;
        this.applicationId = applicationId;
        this.invalidVersion = invalidVersion;
        this.carbFactor = carbFactor;
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.carbohydrateUnit = carbohydrateUnit;
        this.scanSound = scanSound;
        this.agreements = agreements;
        this.appCultureCode = appCultureCode;
        this.phoneCultureCode = phoneCultureCode;
        this.gson = gson;
        this.clock = clock;
        this.app = app;
        this.database = database;
        this.sensorManager = sensorManager;
        this.analytics = analytics;
        this.textToSpeech = textToSpeech;
    }

    @Override
    public NumeraNetworkService get() {
        // The service is built with its no-argument constructor and only then filled in, so
        // nothing its constructor runs can see these values yet.
        NumeraNetworkService service = new NumeraNetworkService();
        // Each provider's get() is called once per build. Whether two services share an object
        // depends on what that provider returns.
        service.activeSensorId = activeSensorId.get();
        service.previousActiveSensorId = previousActiveSensorId.get();
        service.domain = domain.get();
        service.gatewayType = gatewayType.get();
        service.api = api.get();
        service.glucoseUnit = glucoseUnit.get();
        service.glucoseRange = glucoseRange;
        service.country = country.get();
        service.accountId = accountId.get();
        service.firstName = firstName.get();
        service.lastName = lastName.get();
        service.email = email.get();
        service.dateOfBirth = dateOfBirth.get();
        service.hipaaConsent = hipaaConsent.get();
        service.rweConsent = rweConsent.get();
        service.novoConsent = novoConsent.get();
        service.applicationId = applicationId.get();
        service.invalidVersion = invalidVersion.get();
        service.urgentLowThreshold = carbFactor.get();
        service.lowThreshold = lowThreshold.get();
        service.highThreshold = highThreshold.get();
        service.carbohydrateUnit = carbohydrateUnit.get();
        service.scanSound = scanSound.get();
        service.listeners = agreements.get();
        service.appCultureCode = appCultureCode;
        service.phoneCultureCode = phoneCultureCode;
        service.gson = gson.get();
        service.workScheduler = clock.get();
        service.app = app.get();
        service.database = database.get();
        service.sensorManager = sensorManager.get();
        service.eventLogger = analytics.get();
        service.textToSpeechSetting = textToSpeech.get();
        // The returned service is not kept here, so two calls to get() give two separate services.
        return service;
    }
}
