/*
 * On subscription, makes one blocking call to the remote source. It emits the agreement version
 * followed by completion, or else an error.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import retrofit2.Response;

/**
 * Asks the web service for the current version of an agreement in the given locale.
 */
public final class VersionOnSubscribe implements ObservableOnSubscribe<Integer> {
    public final ConfigRepository repository;
    public final String locale;
    public final AgreementType type;

    public VersionOnSubscribe(ConfigRepository repository, String locale, AgreementType type) {
        this.repository = repository;
        this.locale = locale;
        this.type = type;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        // execute runs the request on the subscribing thread and blocks it; an exception it throws
        // reaches the observer as an error.
        Response<Integer> response = repository.remoteSource.agreementVersion(type.getIdentifier(), locale).execute();
        // A successful reply without a body goes to the error branch.
        if (response.isSuccessful() && response.body() != null) {
            emitter.onNext(response.body());
            emitter.onComplete();
        } else {
            // The message carries the HTTP code; for example, 503 gives "response: 503".
            // tryOnError drops the error if the observer has already gone.
            emitter.tryOnError(new android.accounts.NetworkErrorException("Server communication error, response: " + response.code()));
        }
    }
}
