/*
 * Emits one value, the path of the labelling document's HTML entry page, and then completes. The
 * files already on disk are reused when the country recorded for this labelling type equals the
 * repository's current country and the directory can be listed. Otherwise the archive is
 * downloaded and unpacked first.
 */
package unnamed;

import com.torvodor.app.network.LabelingType;
import com.torvodor.app.ui.common.WebViewActivity;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;

/**
 * The page of a labelling document of the country: unpacked from the web service's archive the
 * first time, then read from the app's files.
 */
public final class LabelingOnSubscribe implements ObservableOnSubscribe<String> {
    public final ConfigRepository repository;
    public final LabelingType type;
    public final WebViewActivity.ProgressCallback callback;

    public LabelingOnSubscribe(ConfigRepository repository, LabelingType type, WebViewActivity.ProgressCallback callback) {
        this.repository = repository;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        String countryCode = repository.countryCode;
        File directory = repository.labelingFile(type, countryCode);
        DependencyHolder<String> downloaded = repository.labelingPref(type);
        // listFiles returns null when the directory is missing or is not a directory, so a lost
        // folder forces a new download even when the country matches.
        if (!countryCode.equals(downloaded.get()) || directory.listFiles() == null) {
            File zip = repository.downloadZip(repository.remoteSource.labeling(type.getIdentifier(), countryCode).execute(), callback);
            repository.unzip(zip, directory);
            // The country is recorded only after the unzip returns. If download or unpacking
            // throws, the next subscription tries again, and the exception reaches the subscriber
            // as an error.
            downloaded.set(countryCode);
        }
        emitter.onNext(LocaleUtils.findHtmlEntryPoint(directory));
        emitter.onComplete();
    }
}
