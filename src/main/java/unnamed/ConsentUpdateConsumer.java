/*
 * Handles account data from the network by mapping its HIPAA and real-world-evidence consents to
 * ConsentStatus values and saving each one to preferences along with the activity's analytics. It
 * then clears the pending consent check flag and starts the agreement check with the stored date
 * and callback. That order means the agreement check only runs after both statuses are saved.
 */
package unnamed;

import com.torvodor.app.network.NetworkService;
import com.torvodor.app.types.ConsentStatus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Date;
import java.util.Objects;

public final class ConsentUpdateConsumer implements Consumer<NetworkService.UserAccountData> {
    public final BaseActivity2 context;
    public final Date date;
    public final Observable<Integer> callback;

    @Override
    public final void accept(NetworkService.UserAccountData userAccountData) {
        BaseActivity2 context = this.context;
        Date date = this.date;
        Observable<Integer> callback = this.callback;
        NetworkService.UserAccountData userAccountData2 = userAccountData;
        Objects.requireNonNull(context);
        ConsentStatus consentStatus = ConsentStatus.DECLINED;
        ConsentStatus consentStatus2 = ConsentStatus.ACCEPTED;
        ConsentStatus consentStatus3 = ConsentStatus.EMPTY;
        // A missing value maps to EMPTY, zero maps to DECLINED and any other number maps to
        // ACCEPTED. For example, 0 gives DECLINED, 1 gives ACCEPTED and null gives EMPTY.
        ConsentStatus consentStatus4 = userAccountData2.consents.getHipaa() != null ? userAccountData2.consents.getHipaa().longValue() == 0 ? consentStatus : consentStatus2 : consentStatus3;
        ConsentPreferences.setHipaaConsentStatus(context.getApplicationContext(), consentStatus4, context.analytics);
        Logger.instance.debug("HIPAA profile check completed, pending state set to: %s", consentStatus4.toString());
        // Uses the same three-way mapping as the HIPAA value.
        ConsentStatus consentStatus5 = userAccountData2.consents.getRealWorldEvidence() != null ? userAccountData2.consents.getRealWorldEvidence().longValue() == 0 ? consentStatus : consentStatus2 : consentStatus3;
        ConsentPreferences.setRweConsentStatus(context.getApplicationContext(), consentStatus5, context.analytics);
        Logger.instance.debug("RWE profile check completed, pending state set to: %s", consentStatus5.toString());
        ConsentPreferences.setConsentCheckPending(context.getApplicationContext(), false);
        context.subscribeAgreementCheck(date, callback);
    }

    public ConsentUpdateConsumer(BaseActivity2 context, Date date, Observable<Integer> consentCallback) {
        this.context = context;
        this.date = date;
        this.callback = consentCallback;
    }
}
