package unnamed;

import timber.log.Timber;

/** Timber under its shortened name: {@code g25.c} is the forest of planted trees. */
public final class g25 {
    public static final Forest c = new Forest();

    private g25() {
    }

    /** The forest under a one-time tag ({@code Timber.tag}). */
    public static Forest c(String tag) {
        Timber.tag(tag);
        return c;
    }

    public static final class Forest {
        public void a(String message, Object... args) {
            Timber.d(message, args);
        }

        public void b(String message, Object... args) {
            Timber.e(message, args);
        }

        public void c(Throwable t) {
            Timber.e(t);
        }

        public void d(Throwable t, String message, Object... args) {
            Timber.e(t, message, args);
        }

        public void f(String message, Object... args) {
            Timber.i(message, args);
        }

        public void j(String message, Object... args) {
            Timber.v(message, args);
        }

        public void k(String message, Object... args) {
            Timber.w(message, args);
        }
    }
}
