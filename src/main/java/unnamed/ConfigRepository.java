/*
 * Supplies app configuration, agreements, labeling and the user manual as RxJava Observables
 * backed by a remote ConfigService. Downloaded content is kept under the app's files folder, and
 * fetched versions are remembered in key-value preferences. The constructor fixes the country code
 * from App.configManager and may read a bundled JSON config from assets. Manual downloads run
 * downloadZip, which streams the response into a temporary zip in the cache folder, then unzip,
 * which empties the target folder, extracts the archive and deletes the zip. Folder paths and
 * preference keys include API_VERSION, so each API version keeps its own files and settings.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;
import com.torvodor.app.network.AgreementType;
import com.torvodor.app.network.LabelingType;
import com.torvodor.app.ui.common.WebViewActivity;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class ConfigRepository implements AgreementRepository {
  /**
   * Set once at class load from groups 1 and 2 of VERSION_PATTERN matched against "2.8.2", joined
   * by a dot. A mismatch throws while the class loads, so no instance can be made.
   */
  public static final String API_VERSION;

  public final Context context;
  public final KeyValueStore preferences;
  public final ConfigService remoteSource;

  public String countryCode;

  public String localConfig = null;

  public ConfigRepository(Context context,
                          KeyValueStore preferences,
                          ConfigService remoteSource,
                          Boolean loadLocalConfig) {
    this.context = context;
    this.preferences = preferences;
    this.remoteSource = remoteSource;

    LocaleUtils.getAppName();
    this.countryCode = App.configManager.get(ConfigTag.CountryCode);

    if (loadLocalConfig) {
      // The asset path is config/<countryCode>_config.json; a missing or unreadable asset fails
      // the constructor with a RuntimeException.
      try (InputStream config = context.getAssets().open(String.format("config/%s_config.json", this.countryCode))) {
        this.localConfig = IOUtils.toString(config, Charset.defaultCharset());
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  public Observable<String> fetchAgreementText(String accountId, WebViewActivity.ProgressCallback callback) {
    Observable<String> observable = Observable.create(new AgreementTextOnSubscribe(this, accountId, callback));
    return observable.doOnError(AgreementTextErrorConsumer.INSTANCE);
  }

  @Override
  public Observable<Boolean> fetchConfigValid() {
    if (this.localConfig != null) {
      Logger.tree.log("Using local config: " + "\n" + this.localConfig, new Object[0]);
    }

    // The bundled config is only logged and the request always goes to the remote source. Each
    // emitted object passes through ConfigCacheConsumer before it is mapped to a Boolean.
    Observable<com.google.gson.JsonObject> configServiceObservable =
            remoteSource.fetchConfig(LocaleUtils.getAppName(), API_VERSION, countryCode);
    return configServiceObservable
            .doOnNext(new ConfigCacheConsumer(this))
            .map(ConfigResultMapper.INSTANCE);
  }

  @Override
  public Observable<String> fetchLabeling(LabelingType type, WebViewActivity.ProgressCallback callback) {
    return Observable.create(new LabelingOnSubscribe(this, type, callback));
  }

  @Override
  public Observable<Integer> fetchVersion(String accountId, AgreementType type) {
    return Observable.create(new VersionOnSubscribe(this, accountId, type));
  }

  @Override
  public Observable<String> fetchAgreement(AgreementType type, String accountId, int version) {
    // The version number, not the account id, names the folder: version 3 resolves to
    // <files>/<type identifier>/3.
    File file = agreementFile(Integer.toString(version), type);

    // listFiles is null when the path is not a readable directory, so only an existing folder
    // skips the download.
    if (file.exists() && file.listFiles() != null) {
      return Observable.just(LocaleUtils.findHtmlEntryPoint(file));
    }

    Observable<File> observable = Observable.create(new AgreementOnSubscribe(this, accountId, type));
    return observable.map(AgreementResultMapper.INSTANCE);
  }

  /**
   * The user manual of the country in the given glucose unit: unpacked from the web service's
   * archive when its version changes, then read from the app's files.
   */
  @Override
  public Observable<String> fetchUserManual(String unit, WebViewActivity.ProgressCallback callback) {
    return Observable.create(emitter -> {
      File directory = manualFile(countryCode);
      DependencyHolder<String> downloaded = manualVersionPref();
      // The stored marker joins country and unit, so changing either one forces a fresh download.
      String version = countryCode + "_" + unit;
      if (!version.equals(downloaded.get()) || directory.listFiles() == null) {
        // execute runs the request synchronously on the subscribing thread. An exception here
        // reaches the subscriber through onError and leaves the marker unchanged, so the next call
        // retries.
        unzip(downloadZip(remoteSource.manual(countryCode, unit).execute(), callback), directory);
        downloaded.set(version);
      }
      emitter.onNext(LocaleUtils.findHtmlEntryPoint(directory));
      emitter.onComplete();
    });
  }

  /** Unpacks the archive into the folder, replacing what it held; the archive is deleted. */
  public final void unzip(File zip, File directory) throws IOException {
    LocaleUtils.clearDirectory(directory);
    // The trailing separator stops a sibling path that only shares the prefix, such as /files/ab
    // against the folder /files/a, from passing the check.
    String root = directory.getCanonicalPath() + File.separator;
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
      ZipEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        File target = new File(directory, entry.getName());
        // An entry whose canonical path leaves the target folder aborts extraction; files written
        // before it stay, and the zip is still deleted.
        if (!target.getCanonicalPath().startsWith(root)) {
          throw new IOException("Zip entry outside the target folder: " + entry.getName());
        }
        if (entry.isDirectory()) {
          target.mkdirs();
        } else {
          // Parents are created for files whose folder entry is absent or comes later in the
          // archive.
          target.getParentFile().mkdirs();
          try (OutputStream out = new FileOutputStream(target)) {
            // The zip stream ends each read at the current entry's end, so copy writes only that
            // entry.
            IOUtils.copy(in, out);
          }
        }
      }
    } finally {
      zip.delete();
    }
  }

  @Override
  public boolean hasCachedConfig() {
    return ((PreferenceHolder) cachedConfigPref()).isSet();
  }

  @Override
  public String getCachedConfig() {
    // Returns null when the preference holds no value.
    return ((PreferenceHolder) cachedConfigPref()).isSet() ? (String) ((PreferenceHolder) cachedConfigPref()).get() : null;
  }

  public final File downloadZip(Response<ResponseBody> r,
                                WebViewActivity.ProgressCallback callback) throws NetworkErrorException, IOException {
    if (r.isSuccessful()) {
      if (r.body() == null) {
        throw new NetworkErrorException("Null response body");
      }
      File temporaryFile = File.createTempFile("downloadedZip", ".zip", context.getCacheDir());

      try (BufferedInputStream bis = new BufferedInputStream(r.body().source().inputStream(), 8192);
           OutputStream fos = new FileOutputStream(temporaryFile)) {
        byte[] buffer = new byte[4096];

        long fileSize = r.body().contentLength();
        long bytes = 0;
        int read;
        int progressPct = 0;
        while ((read = bis.read(buffer)) != -1) {

          // The percent comes from bytes counted before this chunk. With fileSize 10000 and
          // 4096-byte reads, the second pass reports 40 and the third 81.
          int currentProgressPct = (int) (bytes * 100 / fileSize);
          bytes += read;
          fos.write(buffer, 0, read);

          // The callback fires only when the whole percent changes, not on every chunk.
          if (callback != null && progressPct != currentProgressPct) {
            progressPct = currentProgressPct;
            callback.onProgress(progressPct);
          }
        }

      } catch (IOException e) {
        throw new RuntimeException(e);
      } finally {
        // The body is closed whether or not copying succeeded. The temporary file is left for the
        // caller, and unzip deletes it.
        r.body().close();
      }
      return temporaryFile;
    } else {
      if (r.body() != null) {
        r.body().close();
      }
      // A failed response closes any body first and puts the HTTP status code in the message.
      throw new NetworkErrorException("Server communication error, response: " + r.code());
    }
  }

  public final File agreementFile(String accountId, AgreementType type) {
    return new File(context.getFilesDir().getPath() + "/" + type.getIdentifier() + "/" + accountId);
  }

  public final DependencyHolder<String> cachedConfigPref() {
    // The key includes API_VERSION, so each API version reads its own cached configuration.
    String key = "pref_app_configuration_" + API_VERSION + "." + 9318;
    return new PreferenceHolder<>(preferences.getString(key));
  }

  public final File labelingFile(LabelingType type, String countryCode) {
    return new File(context.getFilesDir().getPath() + "/" + API_VERSION + "/" + type.getIdentifier() + "/" + countryCode);
  }

  public final DependencyHolder<String> labelingPref(LabelingType type) {
    return new PreferenceHolder<>(preferences.getString("pref_" + type.getIdentifier() + "_" + API_VERSION));
  }

  public final File manualFile(String countryCode) {
    return new File(context.getFilesDir().getPath() + "/" + API_VERSION + "/manual/" + countryCode);
  }

  public final DependencyHolder<String> manualVersionPref() {
    return new PreferenceHolder<>(preferences.getString("pref_manual_version_" + API_VERSION));
  }

  static {
    Matcher matcher = LocaleUtils.VERSION_PATTERN.matcher("2.8.2");
    if (matcher.matches()) {
      String major = Objects.requireNonNull(matcher.group(1));
      String minor = Objects.requireNonNull(matcher.group(2));
      API_VERSION = major + "." + minor;
    } else {
      throw new RuntimeException("version is not in x.y.z format");
    }

  }
}
