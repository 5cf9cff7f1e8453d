/*
 * Body of an RxJava Observable that fetches an account's agreement archive, unpacks it into the
 * folder that the repository names for that account and type, and emits that folder once. The work
 * runs on whatever thread subscribes.
 */
package unnamed;

import com.torvodor.app.network.AgreementType;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;

/**
 * Downloads the pages of an agreement and unpacks them into the agreement's folder; emits that
 * folder.
 */
public final class AgreementOnSubscribe implements ObservableOnSubscribe<File> {
    public final ConfigRepository repository;
    public final String accountId;
    public final AgreementType type;

    public AgreementOnSubscribe(ConfigRepository repository, String accountId, AgreementType type) {
        this.repository = repository;
        this.accountId = accountId;
        this.type = type;
    }

    @Override
    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
        // execute() is a blocking network call, so the subscription must run off the main thread.
        // Anything thrown here reaches subscribers as onError.
        File zip = repository.downloadZip(repository.remoteSource.agreement(type.getIdentifier(), accountId).execute(), null);
        File directory = repository.agreementFile(accountId, type);
        repository.unzip(zip, directory);
        // Emits the single folder, then completes.
        emitter.onNext(directory);
        emitter.onComplete();
    }
}
