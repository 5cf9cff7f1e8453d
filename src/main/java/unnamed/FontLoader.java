/*
 * Loads a Typeface for a font request and caches it under the given id. loadTypeface returns a
 * cached typeface at once. Otherwise it queries the font provider on the calling thread and folds
 * the family and per-file result codes into one status. Only when that status is 0 does it build
 * the typeface and cache it. Each outcome comes back as a TypefaceResult: a typeface with status
 * 0, or no typeface and a nonzero status.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FontLoader {
    public static final ExecutorService fontExecutor;
    public static final Object lock;
    public static final BaseArrayMap<String, ArrayList<ResultCallback<TypefaceResult>>> pendingRequests;
    public static final BoundedLruCache<String, Typeface> typefaceCache;

    static {
        NamedThreadFactory threadFactory = new NamedThreadFactory("fonts-androidx", 10);
        // At most one worker thread, with zero core threads and a ten-second idle timeout; queued
        // tasks wait in an unbounded deque.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        fontExecutor = executor;
        lock = new Object();
        pendingRequests = new BaseArrayMap<>();
        // Holds at most 16 typefaces.
        typefaceCache = new BoundedLruCache<>(16);
    }

    public static TypefaceResult loadTypeface(String cacheId, Context context, FontQuery request, int style) {
        FontQueryResult familyResult;
        Typeface cached = typefaceCache.get(cacheId);
        if (cached != null) {
            return new TypefaceResult(cached);
        }
        try {
            familyResult = TypefaceProvider.query(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package gives status -1.
            return new TypefaceResult(-1);
        }
        // 0 means every font file loaded; otherwise the first failing status (-3 for negative ones)
        int code = 1;
        int i = familyResult.statusCode;
        if (i != 0) {
            // A family status of 1 maps to -2 and any other nonzero status to -3, e.g. 2 gives -3.
            if (i != 1) {
                code = -3;
            } else {
                code = -2;
            }
        } else {
            FontFile[] fonts = familyResult.fonts;
            // With null or empty fonts the code stays 1, so the call returns failure status 1.
            if (fonts != null && fonts.length != 0) {
                int length = fonts.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length) {
                        code = 0;
                        break;
                    }
                    // Example: file codes [0, 0, 3] give 3, [0, -5] gives -3 and [0, 0] give 0.
                    int result = fonts[i2].resultCode;
                    if (result == 0) {
                        i2++;
                    } else if (result < 0) {
                        code = -3;
                        break;
                    } else {
                        code = result;
                        break;
                    }
                }
            }
        }
        if (code != 0) {
            return new TypefaceResult(code);
        }
        FontFile[] fontFileArr = familyResult.fonts;
        // The style is passed through unchanged; a null typeface gives status -3 and nothing is
        // cached.
        Typeface typeface = TypefaceFactory.impl.createFromFontInfo(context, null, fontFileArr, style);
        if (typeface != null) {
            typefaceCache.put(cacheId, typeface);
            return new TypefaceResult(typeface);
        }
        return new TypefaceResult(-3);
    }

    /**
     * Built from a typeface, the status is 0; built from a code, the typeface is null.
     */
    public static final class TypefaceResult {
        public final Typeface typeface;
        public final int status;

        @SuppressLint({"WrongConstant"})
        public TypefaceResult(Typeface typeface) {
            this.typeface = typeface;
            this.status = 0;
        }

        public TypefaceResult(int status) {
            this.typeface = null;
            this.status = status;
        }
    }
}
