package unnamed;

import com.torvodor.app.network.AgreementType;
import com.torvodor.app.network.LabelingType;
import com.torvodor.app.ui.common.WebViewActivity;

import io.reactivex.rxjava3.core.Observable;

/**
 * The app's configuration and agreement texts from the web service (implemented by
 * ConfigRepository): the server configuration, cached once downloaded, agreement versions and
 * texts, and labelling documents.
 */
public interface AgreementRepository {
    Observable<String> fetchAgreementText(String accountId, WebViewActivity.ProgressCallback callback);

    /** Downloads the server configuration and caches it; emits whether it is valid. */
    Observable<Boolean> fetchConfigValid();

    Observable<String> fetchLabeling(LabelingType type, WebViewActivity.ProgressCallback callback);

    Observable<String> fetchUserManual(String unit, WebViewActivity.ProgressCallback callback);

    Observable<Integer> fetchVersion(String accountId, AgreementType type);

    Observable<String> fetchAgreement(AgreementType type, String accountId, int version);

    /** Whether a server configuration was downloaded and cached. */
    boolean hasCachedConfig();

    String getCachedConfig();
}
