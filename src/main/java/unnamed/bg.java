package unnamed;

import android.content.Context;

import androidx.multidex.MultiDex;

/** androidx's MultiDex under its shortened name: {@code e} is {@code install}. */
public final class bg {
    private bg() {
    }

    public static void e(Context context) {
        MultiDex.install(context);
    }
}
