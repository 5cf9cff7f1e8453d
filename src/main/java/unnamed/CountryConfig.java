/*
 * Loads the bundled country configuration once, when constructed, and answers typed lookups by
 * ConfigTag name, with several methods as aliases for the string, boolean and int readers. A
 * string value starting with "/" is turned into a web-service address using the device
 * registration's base URL, which is read from the app component at each call.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.BuildConfig;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ConfigTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The country configuration bundled with the app (assets/BuildConfig.JSON_CONFIG_FILE): one JSON
 * object whose keys are the ConfigTag names. A key that is absent reads as "", false or 0.
 */
public final class CountryConfig {
    public final JSONObject jsonObject;

    public CountryConfig(Context context) {
        try (InputStream in = context.getAssets().open(BuildConfig.JSON_CONFIG_FILE)) {
            // available() is taken as the asset's full size; the loop reads until that many bytes
            // arrive or the stream ends, and only the bytes actually read are decoded.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            this.jsonObject = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // A missing asset or malformed JSON makes construction fail with
            // IllegalStateException, keeping the cause.
            throw new IllegalStateException("Unable to read " + BuildConfig.JSON_CONFIG_FILE, e);
        }
    }

    /** A path on the web service ("/pen/...") follows the server's address, as the registration's base URL does. */
    public String getString(ConfigTag tag) {
        String value = jsonObject.optString(tag.name(), "");
        // The leading slash is dropped before joining, so "/pen/list" becomes the base URL
        // followed by "pen/list"; values without a leading slash come back as stored.
        return value.startsWith("/") ? ((AppComponent2) App.appComponent).deviceRegistrationProvider.get().baseUrl + value.substring(1) : value;
    }

    public String get(ConfigTag tag) {
        return getString(tag);
    }

    public String getValue(ConfigTag tag) {
        return getString(tag);
    }

    public String getStringConfig(ConfigTag tag) {
        return getString(tag);
    }

    public boolean getBooleanConfig(ConfigTag tag) {
        return jsonObject.optBoolean(tag.name(), false);
    }

    public boolean getBoolean(ConfigTag tag) {
        return getBooleanConfig(tag);
    }

    public boolean isEnabled(ConfigTag tag) {
        return getBooleanConfig(tag);
    }

    public int getInt(ConfigTag tag) {
        // A fractional number is cut toward zero, so 2.7 reads as 2; a missing or unreadable value
        // reads as 0.
        return jsonObject.optInt(tag.name(), 0);
    }

    public int getIntConfig(ConfigTag tag) {
        return getInt(tag);
    }

    public double getNumber(ConfigTag tag) {
        return jsonObject.optDouble(tag.name(), 0d);
    }
}
