package unnamed;

import android.content.Context;
import android.content.Intent;

import com.jaldalin.app.us.R;
import com.torvodor.app.BuildConfig;
import com.torvodor.app.core.App;
import com.torvodor.app.core.state.AgreementExit;
import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.ActivitySource;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.apptour.AppTourActivity;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.LicenseCheckActivity;
import com.torvodor.app.ui.settings.AgreementView;
import com.torvodor.app.ui.settings.SetupWizardActivity;

import java.util.ArrayList;
import javax.inject.Provider;

/**
 * The screen the app opens next: the first gate the app has not passed yet, else the home
 * screen. The launcher asks for it at start, and each gate screen asks again when it is done, so
 * the app walks the gates in this order:
 * <ol>
 * <li>the licence check (LicenseCheckActivity), until it has passed;</li>
 * <li>the copy of an earlier installation's data (DataMigrationActivity), until it is done and
 * no final copy is pending: the final copy while one is pending, the initial copy otherwise;</li>
 * <li>the app configuration from the web service (AppConfigurationDownloadActivity), while none
 * is cached or the service asked for a version check;</li>
 * <li>without an account (neither signed in nor accountless): the welcome tour
 * (AppTourActivity) the first time, then the sign-in screen;</li>
 * <li>the agreements the user has still to accept (AgreementView);</li>
 * <li>the setup (SetupWizardActivity), until the user's settings are complete;</li>
 * <li>else the home screen.</li>
 * </ol>
 */
public final class LaunchIntentFactory implements Provider<Intent> {
    /** Preferences of DataMigrationActivity and their "done" flag. */
    public static final String MIGRATION_PREFS = "DataMigrationActivityPrefs";
    public static final String MIGRATION_DONE = "done";

    public final AppModuleBase module;
    public final Provider<NetworkService> networkService;
    public final Provider<DependencyHolder<Boolean>> licenseCheckRequired;
    public final Provider<AgreementRepository> configuration;
    public final Provider<Boolean> versionCheckRequired;
    public final Provider<Boolean> setupComplete;
    public final Provider<DependencyHolder<Boolean>> seenWelcomeTutorial;
    public final Provider<Agreement> pendingAgreement;
    public final Provider<ArrayList<Agreement>> agreements;

    public LaunchIntentFactory(AppModuleBase module, Provider<NetworkService> networkService,
                               Provider<DependencyHolder<Boolean>> licenseCheckRequired,
                               Provider<AgreementRepository> configuration, Provider<Boolean> versionCheckRequired,
                               Provider<Boolean> setupComplete, Provider<DependencyHolder<Boolean>> seenWelcomeTutorial,
                               Provider<Agreement> pendingAgreement, Provider<ArrayList<Agreement>> agreements) {
        this.module = module;
        this.networkService = networkService;
        this.licenseCheckRequired = licenseCheckRequired;
        this.configuration = configuration;
        this.versionCheckRequired = versionCheckRequired;
        this.setupComplete = setupComplete;
        this.seenWelcomeTutorial = seenWelcomeTutorial;
        this.pendingAgreement = pendingAgreement;
        this.agreements = agreements;
    }

    @Override
    public Intent get() {
        Context context = module.appContext;
        if (BuildConfig.ENABLE_LICENSE_CHECK && !Boolean.FALSE.equals(licenseCheckRequired.get().get())) {
            return new Intent(context, LicenseCheckActivity.class);
        }
        boolean pendingMigration = DataMigrationActivity.hasPendingMigration(context);
        if (!context.getSharedPreferences(MIGRATION_PREFS, Context.MODE_PRIVATE).getBoolean(MIGRATION_DONE, false) || pendingMigration) {
            String action = pendingMigration ? "finalCopy" : "initialCopy";
            return new Intent(context, DataMigrationActivity.class).setAction(action);
        }
        if (!configuration.get().hasCachedConfig() || versionCheckRequired.get()) {
            return new Intent(context, AppConfigurationDownloadActivity.class);
        }
        if (!networkService.get().isLoggedIn() && !App.appStateMachine.isAccountless()) {
            if (!Boolean.TRUE.equals(seenWelcomeTutorial.get().get())) {
                return AppTourActivity.newIntent(context, false);
            }
            return AccountLoginActivity.Companion.createIntent(context, R.string.normal_user_login_text, ActivitySource.NONE);
        }
        if (pendingAgreement.get() != null) {
            ArrayList<Agreement> pending = new ArrayList<>();
            for (Agreement agreement : agreements.get()) {
                if (!agreement.isAccepted()) {
                    pending.add(agreement);
                }
            }
            Intent intent = AgreementView.Companion.createIntent(context, pending, AgreementExit.FIRST_START_III, false,
                    ActivitySource.NONE);
            if (intent != null) {
                return intent;
            }
        }
        if (!setupComplete.get()) {
            return SetupWizardActivity.createIntent(context);
        }
        return HomeActivity.newIntent(context);
    }
}
