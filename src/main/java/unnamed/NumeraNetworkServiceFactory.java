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

/**
 * The web service client with the user's data it sends and keeps.
 */
public final class NumeraNetworkServiceFactory implements Provider2<NumeraNetworkService> {
    public final Provider2<DependencyHolder<String>> activeSensorId;
    public final Provider2<DependencyHolder<String>> previousActiveSensorId;
    public final Provider2<String> domain;
    public final Provider2<String> gatewayType;
    public final Provider2<NumeraWebApi> api;
    public final Provider2<DependencyHolder<GlucoseUnit>> glucoseUnit;
    public final Provider2<Range<Float>> glucoseRange;
    public final Provider2<DependencyHolder<String>> country;
    public final Provider2<DependencyHolder<String>> accountId;
    public final Provider2<DependencyHolder<String>> firstName;
    public final Provider2<DependencyHolder<String>> lastName;
    public final Provider2<DependencyHolder<String>> email;
    public final Provider2<DependencyHolder<LocalDate>> dateOfBirth;
    public final Provider2<DependencyHolder<Long>> hipaaConsent;
    public final Provider2<DependencyHolder<Long>> rweConsent;
    public final Provider2<DependencyHolder<Long>> novoConsent;
    public final Provider2<DependencyHolder<String>> applicationId;
    public final Provider2<DependencyHolder<Boolean>> invalidVersion;
    public final Provider2<DependencyHolder<Float>> carbFactor;
    public final Provider2<DependencyHolder<Float>> lowThreshold;
    public final Provider2<DependencyHolder<Float>> highThreshold;
    public final Provider2<DependencyHolder<CarbohydrateUnit>> carbohydrateUnit;
    public final Provider2<DependencyHolder<ScanSound>> scanSound;
    public final Provider2<ArrayList<Agreement>> agreements;
    public final Provider2<String> appCultureCode;
    public final Provider2<String> phoneCultureCode;
    public final Provider2<Gson> gson;
    public final Provider2<AlarmSettings> clock;
    public final Provider2<App> app;
    public final Provider2<NavigationHelper> database;
    public final Provider2<SensorDataSource> sensorManager;
    public final Provider2<Analytics> analytics;
    public final Provider2<DependencyHolder<TextToSpeechEnable>> textToSpeech;

    public NumeraNetworkServiceFactory(Provider2<DependencyHolder<String>> activeSensorId, Provider2<DependencyHolder<String>> previousActiveSensorId, Provider2<String> domain, Provider2<String> gatewayType, Provider2<NumeraWebApi> api, Provider2<DependencyHolder<GlucoseUnit>> glucoseUnit, Provider2<Range<Float>> glucoseRange, Provider2<DependencyHolder<String>> country, Provider2<DependencyHolder<String>> accountId, Provider2<DependencyHolder<String>> firstName, Provider2<DependencyHolder<String>> lastName, Provider2<DependencyHolder<String>> email, Provider2<DependencyHolder<LocalDate>> dateOfBirth, Provider2<DependencyHolder<Long>> hipaaConsent, Provider2<DependencyHolder<Long>> rweConsent, Provider2<DependencyHolder<Long>> novoConsent, Provider2<DependencyHolder<String>> applicationId, Provider2<DependencyHolder<Boolean>> invalidVersion, Provider2<DependencyHolder<Float>> carbFactor, Provider2<DependencyHolder<Float>> lowThreshold, Provider2<DependencyHolder<Float>> highThreshold, Provider2<DependencyHolder<CarbohydrateUnit>> carbohydrateUnit, Provider2<DependencyHolder<ScanSound>> scanSound, Provider2<ArrayList<Agreement>> agreements, Provider2<String> appCultureCode, Provider2<String> phoneCultureCode, Provider2<Gson> gson, Provider2<AlarmSettings> clock, Provider2<App> app, Provider2<NavigationHelper> database, Provider2<SensorDataSource> sensorManager, Provider2<Analytics> analytics, Provider2<DependencyHolder<TextToSpeechEnable>> textToSpeech) {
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
        NumeraNetworkService service = new NumeraNetworkService();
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
        return service;
    }
}
