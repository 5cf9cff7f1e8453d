/*
 * Keeps one lazily created store over the "com.google.android.gms.signin" preferences file,
 * guarded by globalLock during creation. getDefaultSignInAccount does two reads. It first reads
 * the value under "defaultGoogleSignInAccount", then reads the value under "googleSignInAccount:"
 * followed by that value and hands it to GoogleSignInAccount.e. Each read holds the per-store
 * lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * Reads the stored {@link GoogleSignInAccount} from the sign-in shared preferences.
 */
public class SignInPreferenceStore {
  public static final Lock globalLock = new ReentrantLock();
  public static SignInPreferenceStore instance;
  public final Lock lock = new ReentrantLock();
  public final SharedPreferences preferences;

  public SignInPreferenceStore(Context context) {
    preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  @RecentlyNonNull
  public static SignInPreferenceStore getInstance(@RecentlyNonNull Context context) {
    Objects.requireNonNull(context, "null reference");
    globalLock.lock();

    try {
      if(instance == null) {
        // Built from the application context, so the singleton is bound to the application rather
        // than to the caller's context.
        instance = new SignInPreferenceStore(context.getApplicationContext());
      }

      SignInPreferenceStore preference = instance;
      return preference;
    } finally {
      globalLock.unlock();
    }
  }

  @RecentlyNullable
  public GoogleSignInAccount getDefaultSignInAccount() {
    String email = this.getStoredString("defaultGoogleSignInAccount");
    GoogleSignInAccount account = null;
    // A missing or empty stored value yields null without a second lookup.
    if(!TextUtils.isEmpty(email)) {
      // With stored value x, the second key is "googleSignInAccount:x"; the builder capacity is
      // just the value length plus 20.
      String string = this.getStoredString(new StringBuilder(String.valueOf(email).length() + 20)
          .append("googleSignInAccount").append(":").append(email).toString());
      if(string != null) {
        try {
          account = GoogleSignInAccount.e(string);
        } catch (JSONException e) {
          // unreadable stored account data is treated as no account
        }
      }
    }

    return account;
  }

  public final String getStoredString(String key) {
    this.lock.lock();

    String value;
    try {
      // Returns null when the key is absent.
      value = this.preferences.getString(key, null);
    } finally {
      this.lock.unlock();
    }

    return value;
  }
}
