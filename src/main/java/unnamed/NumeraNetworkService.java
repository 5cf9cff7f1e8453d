/*
 * Implements the app's NetworkService on top of the web API interface held in api. Each request
 * method fills a parameters object with domain, gatewayType and usually the stored user token,
 * calls the API, and maps the reactive reply. Most replies pass through handleStatus, which
 * returns true only for status 0 and otherwise throws an AppError, in some cases after logging the
 * user out or sending an analytics event. Login and registration replies go through
 * handleLoginResult, which may wipe the previous account's settings, database and sensor state,
 * then stores the new token, profile, consents and sensor ids in the DependencyHolder fields. The
 * class assigns none of its public fields itself, so they must be filled before any method runs.
 */
package unnamed;

import com.google.gson.JsonObject;

import com.torvodor.app.services.SensorAlarmService;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.core.Observable;

import com.google.gson.JsonPrimitive;

import com.google.gson.JsonElement;

import kotlinx.coroutines.CoroutineScope;



import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.torvodor.app.core.App;
import com.torvodor.app.core.AppError;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.network.NumeraWebApi;
import com.torvodor.app.types.CarbohydrateUnit;
import com.torvodor.app.types.ConsentStatus;
import com.torvodor.app.types.ConsentsResponse;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.types.ScanSound;
import com.torvodor.app.types.SensorState;
import com.torvodor.app.types.TextToSpeechEnable;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.upload.UniversalUpload;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.Range;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import javax.inject.Provider;

public class NumeraNetworkService implements NetworkService {

    /**
     * Application context used for token reads and deletes through ConsentPrefs and TokenStore,
     * and as the context of the sensor alarm intent.
     */
    public App app;
    public NumeraWebApi api;

    /**
     * domain and gatewayType are copied into the parameters of every request; checkConsent sends
     * gatewayType alone.
     */
    public String domain;
    public String gatewayType;

    public Provider<Range<Float>> glucoseRange;

    public DependencyHolder<ScanSound> scanSound;
    public DependencyHolder<TextToSpeechEnable> textToSpeechSetting;

    public DependencyHolder<String> applicationId;
    /**
     * Account id of the signed-in user; handleLoginResult compares it with the id in a new login
     * reply to decide whether to clear old data or to ask the user first.
     */
    public DependencyHolder<String> accountId;

    /**
     * activeSensorId and previousActiveSensorId are set from the domainData of a login reply at
     * the end of handleLoginResult.
     */
    public DependencyHolder<String> activeSensorId;
    public DependencyHolder<String> previousActiveSensorId;
    public DependencyHolder<GlucoseUnit> glucoseUnit;
    public DependencyHolder<String> firstName;
    public DependencyHolder<String> lastName;
    public DependencyHolder<String> email;
    public DependencyHolder<LocalDate> dateOfBirth;
    /**
     * The three consent holders are reset to -1 on each login and then overwritten by each
     * non-null value in the reply.
     */
    public DependencyHolder<Long> hipaaConsent;
    public DependencyHolder<Long> rweConsent;
    public DependencyHolder<Long> novoConsent;
    public DependencyHolder<String> country;
    /**
     * Set to true by handleStatus on status 37, just before it throws NS_INVALID_VERSION.
     */
    public DependencyHolder<Boolean> invalidVersion;

    public DependencyHolder<Float> lowThreshold;
    public DependencyHolder<Float> highThreshold;
    public DependencyHolder<Float> urgentLowThreshold;
    public DependencyHolder<CarbohydrateUnit> carbohydrateUnit;
    /**
     * Each entry gets clearStatus when handleLoginResult wipes a previous account's data.
     */
    public ArrayList<Agreement> listeners;
    /**
     * Its clearAll wipes the local database on an account switch; a SQLException from it becomes a
     * RuntimeException.
     */
    public NavigationHelper database;

    /**
     * Source of the current sensor, both for the status-20 logout check and for the active sensor
     * id; it is reset on an account switch.
     */
    public SensorDataSource sensorManager;
    public Provider<String> phoneCultureCode;
    public Provider<String> appCultureCode;
    /**
     * Writes the domainData JSON string sent by updateDomainData and parses the one received in
     * login results.
     */
    public Gson gson;
    public AlarmSettings workScheduler;
    /**
     * Creates the analytics event sent by reportAuthFailure.
     */
    public Analytics eventLogger;

    @Override
    public int getPasswordStrength(CharSequence password) {
        // Length is checked first and counts UTF-16 chars: null or fewer than 8 gives 2, more than
        // 36 gives 3, so a 40-char password containing spaces still gets 3.
        if (password == null || password.length() < 8) {
            return 2;
        } else if (password.length() > 36) {
            return 3;
        }

        boolean hasDigit = false;
        boolean hasUpper = false;
        boolean hasLower = false;
        boolean hasWhitespace = false;

        // Steps by code point, so a surrogate pair is tested as one character; i advances by 1 or
        // 2 per step.
        int cp;
        for(int i = 0; i < password.length(); i += Character.charCount(cp)) {
            cp = Character.codePointAt(password, i);
            hasDigit |= Character.isDigit(cp);
            hasUpper |= Character.isUpperCase(cp);
            hasLower |= Character.isLowerCase(cp);
            hasWhitespace |= Character.isWhitespace(cp);
        }

        // The rules are checked in a fixed order and the first one that fails wins: "pass word"
        // gives 4 for its space, even though it also lacks upper case and digits, while "Passw0rd"
        // passes every rule and gives 1.
        if (hasWhitespace) {
            return 4;
        } else if (!hasUpper) {
            return 5;
        } else if (!hasLower) {
            return 6;
        } else if (!hasDigit) {
            return 7;
        }

        return 1;
    }

    /**
     * Reads the flag that handleStatus sets before a forced logout on status 20; it is false until
     * then. Being static and reading App.appPrefs, it needs no instance.
     */
    public static boolean isReportNewyuAuthEnabled() {
        return App.appPrefs.getBoolean("report_newyu_auth", false);
    }

    @Override
    public Observable<Completion> updateConsent(ConsentUpdate consent) {

        // Sends consent.value and the type taken from consent.kind, along with the current user
        // token; a non-zero status becomes an AppError error in the stream, and success becomes
        // STATUS_COMPLETE.
        NumeraWebApi.UpdateConsentParameters Parameters = new NumeraWebApi.UpdateConsentParameters();

        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        Parameters.userToken = ConsentPrefs.getUserToken(app);
        Parameters.consent = consent.value;
        Parameters.type = consent.kind.getType();

        return api
            .updateConsent(Parameters)
            .map(this::handleResponse)
            .map(f -> Completion.STATUS_COMPLETE);
    }

    @Override
    public Observable<Boolean> uploadData(
        UniversalUpload payload,
        final Context context)
    {


        // The payload goes out as deviceData with the user token; handleStatus gets the context so
        // that a status-20 forced logout can restart HomeActivity.
        NumeraWebApi.UploadData.Parameters Parameters = new NumeraWebApi.UploadData.Parameters();

        Parameters.deviceData = payload;
        Parameters.userToken = ConsentPrefs.getUserToken(app);
        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;

        return api
                .uploadData(Parameters)
                .map(f -> {
                    boolean result = handleStatus(f, context);

                    // The sensor notifications are rescheduled after a payload with generic entries
                    // (sensor starts).
                    if (result && Parameters.deviceData.getGenericEntries() != null && !Parameters.deviceData.getGenericEntries().isEmpty()) {
                        SensorAlarmService.enqueueWork(app, new Intent(app, SensorAlarmService.class));

                    }

                    return result;
                });
    }

    @Override
    public Observable<Boolean> register(
            CoroutineScope scope,
            Context context,
            String firstName,
            String lastName,
            String guardianFirstName,
            String guardianLastName,
            String password,
            String email,
            LocalDate dateOfBirth,
            String countryCode,
            boolean marketingConsent,
            boolean legalConsent)
    {
        // The email doubles as the user name; domainData is left null, and the application id and
        // both culture codes come from the injected holders and providers.
        NumeraWebApi.RegisterParameters Parameters = new NumeraWebApi.RegisterParameters();
        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;

        Parameters.firstName = firstName;
        Parameters.lastName = lastName;
        Parameters.guardianFirstName = guardianFirstName;
        Parameters.guardianLastName = guardianLastName;
        Parameters.userName = email;
        Parameters.password = password;

        Parameters.email = email;
        Parameters.domainData = null;
        Parameters.country = countryCode;
        Parameters.crmAgreement = marketingConsent;
        Parameters.dateOfBirth = dateOfBirth;
        Parameters.applicationId = applicationId.get();
        Parameters.appCultureCode = appCultureCode.get();
        Parameters.phoneCultureCode = phoneCultureCode.get();
        Parameters.consents = new RegisterConsents(legalConsent);

        // clearOldData is true here, so registering while another account is stored wipes that
        // account's data before the new profile is saved.
        return api.register(Parameters)
                .map(future -> handleLoginResult(scope, context, future, true));
    }

    @Override
    public Observable<Completion> fetchServerConfig() {
        // Only the reply status is checked; the config body is not read by this method.
        return api.getServerConfig(domain, gatewayType)
                .map(this::handleResponse) // This will throw if there is an issue
                .map(it -> Completion.STATUS_COMPLETE);
    }

    @Override
    public Observable<Boolean> authenticate(CoroutineScope scope, Context context, String username, String password,boolean allowBackfill,boolean forceRefresh,boolean changeDevice) {

        NumeraWebApi.AuthenticateParameters Parameters = new NumeraWebApi.AuthenticateParameters();

        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        Parameters.userName = username;
        Parameters.password = password;
        Parameters.applicationId = applicationId.get();
        // allowBackfill is sent as the setDevice flag.
        Parameters.setDevice = allowBackfill;

        Parameters.appCultureCode = appCultureCode.get();

        // Old data is cleared when forceRefresh or changeDevice is set; with both false, a
        // different stored account makes handleLoginResult throw the change-user AppError.
        return api
                .authenticate(Parameters)
                .map( f -> handleLoginResult(scope,context,f,forceRefresh||changeDevice) );

    }

    @Override
    public boolean isLoggedIn() {
        // A token counts only if it is non-null, not blank and not the accountless marker, so both
        // "accountless" and "  " give false.
        String token = ConsentPrefs.getUserToken(app);
        return token != null && StringUtils.isNotBlank(token) && !token.equals("accountless");
    }

    @Override
    public Observable<Completion> signInAndFetch(
            CoroutineScope logger,
            Context context,
            String first,
            String last,
            String guardianLastName,
            LocalDate date,
            String password,
            String guardianFirstName,
            String username,
            String country)
    {

        // Authenticates with the stored email and the given password, with setDevice false;
        // handleAuthResponse saves the returned token, but unlike authenticate this path does not
        // touch account data or sensor ids.
        NumeraWebApi.AuthenticateParameters Parameters = new NumeraWebApi.AuthenticateParameters();

        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;

        Parameters.userName = email.get();
        Parameters.password = password;
        Parameters.applicationId = applicationId.get();
        Parameters.setDevice = false;
        Parameters.appCultureCode = appCultureCode.get();

        // Each reply that passes handleAuthResponse is turned into a single STATUS_COMPLETE.
        return api
                .authenticate(Parameters)
                .map(this::handleAuthResponse) // This will throw if there is an issue
                .concatMap(val -> Observable.just(Completion.STATUS_COMPLETE));
    }

    @Override
    public Observable<Boolean> requestPasswordReset(String email) {
        // Emits true after a status-0 reply; any other status becomes an AppError error.
        return api.resetPassword(domain, gatewayType, email).map(this::handleResponse);
    }

    @Override
    public Observable<UserAccountData> getUserProfile()
    {

        // handleStatus runs with a null context, so a status-20 forced logout here does not
        // restart HomeActivity; the result body is then emitted as it is.
        NumeraWebApi.GetProfileParameters Parameters = new NumeraWebApi.GetProfileParameters();

        Parameters.userToken = ConsentPrefs.getUserToken(app);
        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        return api
            .getProfile(Parameters)
            .map(
                f -> {
                    handleStatus(f,null);
                    return f.getResult();
                });
    }

    @Override
    public Observable<Completion> signOut()
    {

        // signOut is the only request here that sends the raw token from getRawUserToken instead
        // of getUserToken.
        NumeraWebApi.SignOutParameters Parameters = new NumeraWebApi.SignOutParameters();

        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        Parameters.userToken = ConsentPrefs.getRawUserToken(app);
        return api
            .signOut(Parameters)
            .map(this::handleResponse)
            .map(f -> Completion.STATUS_COMPLETE);
    }

    @Override
    public Observable<Boolean> checkConsent(String countryCode, LocalDate dateOfBirth)
    {

        // Without a date of birth no request is made, and the Observable emits false.
        if( dateOfBirth == null )
            return Observable.just( Boolean.FALSE );

        // Joda formats the date as year, month and day with no separators, so 7 March 1990 becomes
        // 19900307.
        String dateOfBirthString = dateOfBirth.toString("yyyyMMdd");
        // The reply status is not passed through handleStatus here; the consentRequired flag from
        // the result is emitted directly.
        return api
            .checkConsent(gatewayType, countryCode, dateOfBirthString)
            .map(f -> f.getResult().getConsentRequired());
    }

    @Override
    public Observable<Completion> updateDomainData(String sensorId)
    {
        NumeraWebApi.DomainDataUpdateParameters Parameters = new NumeraWebApi.DomainDataUpdateParameters();

        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        Parameters.userToken = ConsentPrefs.getUserToken(app);

        // domainData is a JSON object with the single key activeSensor, the same key that
        // handleLoginResult reads back from login replies.
        JsonObject domainData = new JsonObject();
        domainData.addProperty("activeSensor", sensorId);
        StringWriter writer = new StringWriter();
        try {
            gson.toJson(domainData, gson.newJsonWriter(writer));
        } catch (IOException e) {
            // Writing to a StringWriter still declares IOException, so it is rethrown unchecked as
            // JsonIOException, which lets it leave this non-throwing method.
            throw new JsonIOException(e);
        }
        Parameters.domainData = writer.toString();

        // handleAuthResponse also saves whatever userToken the reply carries.
        return api
            .updateDomainData(Parameters)
            .map(this::handleAuthResponse) // Will throw if any issues
            .map(n -> Completion.STATUS_COMPLETE);
    }

    @Override
    public Observable<Boolean> changePassword(String newPassword)
    {
        // The user name sent is the stored email, together with the current token.
        NumeraWebApi.ChangePasswordParameters Parameters = new NumeraWebApi.ChangePasswordParameters();

        Parameters.password = newPassword;
        Parameters.domain = domain;
        Parameters.gatewayType = gatewayType;
        Parameters.userToken = ConsentPrefs.getUserToken(app);
        Parameters.userName = email.get();
        return api
                .changePassword(Parameters)
                .map(this::handleResponse);
    }


    @Override
    public Observable<Boolean> checkCurrentConsent()
    {
        // dateOfBirth is read only when set, so an unset date passes null and checkConsent emits
        // false without a request; country is read unconditionally.
        LocalDate dob = null;
        if(dateOfBirth.isSet())
            dob = dateOfBirth.get();
        return checkConsent(country.get(), dob);
    }

    public boolean handleAuthResponse(NumeraWebApi.NumeraResponse<NumeraWebApi.AuthenticationResult> futureAuth) {
        // The status is checked first, so a failing reply throws before any token is saved.
        handleStatus(futureAuth,null);
        NumeraWebApi.AuthenticationData result = futureAuth.getResult();
        Logger.tag("alarms_upload_data").debug("User token received: %b", StringUtils.isNotBlank(result.userToken));

        // saveUserToken is called even when the token is blank; the return value reports whether
        // it was non-blank.
        ConsentPreferences.saveUserToken(app, result.userToken);

        return StringUtils.isNotBlank(result.userToken);
    }

    /**
     * Returns true or throws, since handleStatus never returns false; the null context means a
     * status-20 logout here starts no activity.
     */
    public boolean handleResponse(NumeraWebApi.NumeraResponse<?> futureResult) {
        handleStatus(futureResult,null);
        return true;
    }

    public boolean handleStatus(NumeraWebApi.NumeraResponse<?> futureResult, Context context) {
        // Every status except 0 ends in a throw, so the method returns true whenever it returns at
        // all. The editor is created up front but applied only in the branches that change
        // preferences.
        SharedPreferences.Editor editor = App.appPrefs.edit();

        int status = futureResult.getStatus();

        Logger.log.debug("Status: %s", String.valueOf(status));

        switch(status)
        {
            // Success resets the status-20 timestamp, so the 10-day window starts again at the
            // next status-20 reply.
            case 0:
            {
                editor.putLong("last_newyu_error_stamp", 0);
                editor.apply();

                return true;
            }

            case 20:
            {
                Logger.log.debug("Invalid device received");
                // Status 20 logs out only after repeated failures: the first one stores its time
                // and throws, and later ones are tolerated while an unexpired sensor is active or
                // while less than 10 days (864000000 ms) have passed since that stored time.
                long lastErrorStamp = App.appPrefs.getLong("last_newyu_error_stamp", 0);
                long now = System.currentTimeMillis();

                if(lastErrorStamp == 0) {
                    editor.putLong("last_newyu_error_stamp", now);
                    editor.apply();
                    Logger.log.debug("No current timestamp fpr invalid device error, setting now");
                    throw new AppError(AppError.Reason.NS_INVALID_TOKEN);
                }

                // Check if we have a current active sensor
                Sensor<DateTime> activeSensor = sensorManager.getCurrentSensor();
                // A sensor whose date SensorState reports as overridden does not count as active
                // here.
                if (activeSensor != null &&
                        activeSensor.getExpirationTime().getTime() > now &&
                        !SensorState.isDateOverridden(activeSensor)) {
                    Logger.log.debug("Active sensor, no forced logout");
                    throw new AppError(AppError.Reason.NS_INVALID_TOKEN);
                }

                // Check if time exceeded
                if (lastErrorStamp + 864000000L > now) {
                    Logger.log.debug("Timestamp, less than 10 days old");
                    throw new AppError(AppError.Reason.NS_INVALID_TOKEN);

                }
                // Example: a first status 20 on day 0 stores its time; a status 20 on day 11 with
                // no active sensor passes both checks, sets the report flag, resets the stamp and
                // forces a logout.
                Logger.log.debug("No active sensor and it has been 10 days since last successful upload without a 20 error");
                editor.putBoolean("report_newyu_auth",true);
                editor.putLong("last_newyu_error_stamp", 0);
                editor.apply();

                // The token delete and the HomeActivity restart both happen before the throw; the
                // activity starts as a new task with the old task cleared, and only when a context
                // was given.
                forceLogout();

                if(context != null) {
                    final Intent intent = new Intent(context, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
                throw new AppError(AppError.Reason.NS_INVALID_TOKEN);
            }

            case 5:
            case 24:
            {
                // Statuses 5 and 24 log out at once, with no 10-day grace, after sending the
                // auth-failure analytics event.
                reportAuthFailure();
                forceLogout();
                throw new AppError(AppError.Reason.NS_INVALID_TOKEN);
            }

            // user does not exist
            case 27:
                throw new AppError(AppError.Reason.NS_USER_DOES_NOT_EXIST);

            // invalid version
            case 37:
                // The flag is stored before the throw, so it stays set after the error is handled.
                invalidVersion.set(true);
                throw new AppError(AppError.Reason.NS_INVALID_VERSION);

            case 429:
                throw new AppError(AppError.Reason.NS_LOCKED_OUT);

            case 15:
                throw new AppError(AppError.Reason.NS_INVALID_DOMAIN);

            case 16:
                throw new AppError(AppError.Reason.NS_INVALID_APP_KEY);

            case 25:
            {
                // Unlike 5 and 24, statuses 25 and 10 report to analytics but leave the token in
                // place.
                reportAuthFailure();
                throw new AppError(AppError.Reason.NS_INVALID_PASSWORD);
            }

            case 29:
                throw new AppError(AppError.Reason.NS_INVALID_USER_NAME);

            case 30:
                throw new AppError(AppError.Reason.NS_INVALID_REGISTRATION);

            case 10:
            {
                reportAuthFailure();
                throw new AppError(AppError.Reason.NS_INVALID_USER);
            }

            case 50:
            case 52:
                throw new AppError(AppError.Reason.NS_INVALID_REGION_UNSUPPORTED);

            case 51:
                throw new AppError(AppError.Reason.NS_DUPLICATE_PROFESSIONAL_ACCOUNT);

            case 11:
            case 12:
                throw new AppError(AppError.Reason.NS_DUPLICATE_USER);

            default:
                // Any status not listed above becomes NS_UNEXPECTED.
                throw new AppError(AppError.Reason.NS_UNEXPECTED);
        }

    }

    /**
     * Applies a login or registration response. With clearOldData and a stored account id, user
     * settings, the database, sensor state and insulin pen data are cleared before the new token
     * and profile are stored. The clearing runs before the status is checked, so it also happens
     * when the response then throws. Without clearOldData, another account than the stored one
     * throws NEWYU_CHANGE_USER before anything is stored.
     */
    public final boolean handleLoginResult(
            CoroutineScope scope,
            Context context,
            NumeraWebApi.NumeraResponse<NumeraWebApi.AuthenticationResult> futureAuth,
            boolean clearOldData)
    {

        // The stored id is read before anything is cleared, because the wipe below empties
        // accountId.
        String oldAccount = accountId.get();

        Logger.log.debug("changeUser = %b",clearOldData);
        Logger.log.debug("accountId = %s",oldAccount);

        // if the account IDs aren't empty but they still differ, the user is asked (NEWYU_CHANGE_USER);
        // the sign-in the user confirms comes back with clearOldData and clears the database
        NumeraWebApi.AuthenticationResult newAuth = futureAuth.getResult();
        // Example: stored A and reply B with clearOldData false throws; a blank stored id or a
        // reply without an id does not throw, and the new id is stored below.
        if (!clearOldData && newAuth != null && StringUtils.isNotBlank(oldAccount) && StringUtils.isNotBlank(newAuth.accountId) && !oldAccount.equals(newAuth.accountId)) {
            throw new AppError(AppError.Reason.NEWYU_CHANGE_USER);
        }
        // The wipe runs only when an account was stored, so a first login with clearOldData true
        // skips it.
        if (clearOldData && StringUtils.isNotBlank(oldAccount)) {
            Logger.log.debug("Removing previous user data...");
            TokenStore.deleteToken(app, true);

            accountId.clear();
            glucoseUnit.clear();
            email.clear();
            firstName.clear();
            lastName.clear();
            dateOfBirth.clear();
            highThreshold.clear();
            urgentLowThreshold.clear();
            carbohydrateUnit.clear();
            lowThreshold.clear();
            scanSound.clear();
            // Text-to-speech is set to OFF rather than cleared.
            textToSpeechSetting.set(TextToSpeechEnable.OFF);
            listeners.forEach(it -> it.clearStatus());
            previousActiveSensorId.clear();

            try {
                 database.clearAll();
            } catch (SQLException e) {
                // A database failure aborts the login as an unchecked error after the settings
                // above were already cleared but before the new token is saved.
                throw new RuntimeException(e);
            }
            sensorManager.reset();

            // clear the insulin pen data in the background
            if (App.penRepository != null) {
                App.penRepository.wipe(scope, context);
            }
        }
        // handleAuthResponse saves the token; its result, whether that token was non-blank,
        // becomes this method's result.
        boolean result = handleAuthResponse(futureAuth);
        NumeraWebApi.AuthenticationResult auth = futureAuth.getResult();

        Logger.log.debug("result.accountId = %s",auth.accountId);
        Logger.log.debug("result.registerAccountID = %s", auth.registerAccountID);
        // When accountId is null, registerAccountID is stored as the account id instead.
        if (auth.accountId != null) {
            accountId.set(auth.accountId);
        } else {
            accountId.set(auth.registerAccountID);
        }
        email.set(auth.email);
        firstName.set(auth.firstName);
        lastName.set(auth.lastName);
        country.set(auth.country);

        // we initially set the consent as empty
        ConsentStatus.Companion.getNoValue();
        hipaaConsent.set(-1L);
        ConsentStatus.Companion.getNoValue();
        rweConsent.set(-1L);
        ConsentStatus.Companion.getNoValue();
        novoConsent.set(-1L);
        Logger.log.debug("Consent, assume user has not given consent Agreement");

        // Each consent is overwritten only when the reply has a value for it, so a missing one
        // stays at -1.
        ConsentsResponse consents = auth.consents;
        if( consents != null ) {
            storeConsent("HIPAA", consents.getHipaa(), hipaaConsent);
            storeConsent("RWE", consents.getRealWorldEvidence(), rweConsent);
            storeConsent("Novo", consents.getNovoProductSharing(), novoConsent);
        }
        // A missing date of birth leaves the stored one in place, which after a wipe means it
        // stays cleared.
        LocalDate dob = auth.dateOfBirth;
        if( dob != null )
            dateOfBirth.set(dob);

        // domainData is parsed as generic JSON; only an object with a primitive activeSensor value
        // takes this branch, and an object without that key changes no sensor id.
        JsonElement deviceData = gson.fromJson( futureAuth.getResult().domainData, JsonElement.class);
        if( deviceData != null && deviceData instanceof JsonObject)
        {
            JsonElement value = deviceData.getAsJsonObject().get("activeSensor");
            if( value != null && value instanceof JsonPrimitive )
            {


                String sensorId = value.getAsString();

                Logger.log.debug("[LV] Current Active Sensor = %s",sensorManager.getCurrentSensor());
                Logger.log.debug("[LV] Previously Active Sensor = %s",sensorId);
                Logger.log.debug("[LV] User accountless = %s",App.appStateMachine.isAccountless());

                // If in account-less mode with a sensor we want to transfer
                if( App.appStateMachine.isAccountless() && null != sensorManager.getCurrentSensor())
                {
                    // After a wipe the server's id becomes the previous sensor id; otherwise the
                    // local sensor's serial is set as active only when it differs, so server X and
                    // local Y set activeSensorId to Y, while equal ids change nothing.
                    if( clearOldData )
                    {
                        previousActiveSensorId.set(sensorId);
                        activeSensorId.clear();
                    }
                    else if( !Objects.equals(sensorId, sensorManager.getCurrentSensor().serialNumber) )
                    {
                        // Always upload active sensor id as it may have changed
                        activeSensorId.set(sensorManager.getCurrentSensor().serialNumber);
                    }
                }
                else {
                    // Outside accountless mode, or with no local sensor, the server's id is kept
                    // as the previous sensor and the active id is cleared.
                    previousActiveSensorId.set(sensorId);
                    activeSensorId.clear();
                }
            }
        }
        else if (sensorManager.getCurrentSensor() != null)
        {
            // When the reply's domainData is not a JSON object, the local sensor's serial, if
            // there is a sensor, becomes the active id.
            activeSensorId.set(sensorManager.getCurrentSensor().serialNumber);
        }


        return result;
    }

    public final void reportAuthFailure()
    {
        // Sends one analytics event with a fixed type and the current time in milliseconds, stored
        // as a serializable Long.
        AnalyticsEvent event = eventLogger.newEvent("FSLLAuthFailure");
        event.params.putString("type", "LVAuthFailure");
        Long timestamp = System.currentTimeMillis();
        event.params.putSerializable("timestamp", timestamp);
        event.send();
    }

    public void forceLogout()
    {
        Logger.log.debug("Forcing a logout via token delete");
        // The token is left in place when App.userToken holds the corrupted-token marker;
        // otherwise TokenStore deletes it. No account data is cleared here.
        if( ! App.userToken.equals("KEY_USER_TOKEN_CORRUPTED") )
            TokenStore.deleteToken(app, true);
    }

    public final void storeConsent(String type, Long data, DependencyHolder<Long> dependency) {
        // A null value leaves the holder at its prior value, which handleLoginResult sets to -1
        // just before.
        if (data != null) {
            Logger.log.debug("Agreement, %s user profile indicates user has responded %s", type, data.toString());
            dependency.set(data);
        }
    }
}
