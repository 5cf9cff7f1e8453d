/*
 * Body of an RxJava Observable that fetches an account's agreement text in one blocking call. It
 * reports full progress once the text has been read, then emits the text and completes. Any failed
 * response or empty body becomes a NetworkErrorException.
 */
package unnamed;

import com.torvodor.app.ui.common.WebViewActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Reads the agreement text of an account from the web service.
 */
public final class AgreementTextOnSubscribe implements ObservableOnSubscribe<String> {
    public final ConfigRepository repository;
    public final String accountId;
    public final WebViewActivity.ProgressCallback callback;

    public AgreementTextOnSubscribe(ConfigRepository repository, String accountId, WebViewActivity.ProgressCallback callback) {
        this.repository = repository;
        this.accountId = accountId;
        this.callback = callback;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // A synchronous call, so the subscription has to run on a background scheduler.
        Response<ResponseBody> response = repository.remoteSource.agreementText(accountId).execute();
        ResponseBody body = response.body();
        // A non-2xx status or a missing body ends the stream. For example, a 404 gives "Server
        // communication error, response: 404".
        if (!response.isSuccessful() || body == null) {
            // tryOnError does not pass the error on to the global handler when the subscriber has
            // already disposed.
            emitter.tryOnError(new android.accounts.NetworkErrorException("Server communication error, response: " + response.code()));
            return;
        }
        // Reads the whole body into memory as one string.
        String text = body.string();
        if (callback != null) {
            // Progress is reported only as 100, after the full text has arrived.
            callback.onProgress(100);
        }
        emitter.onNext(text);
        emitter.onComplete();
    }
}
