/*
 * Gives the app one logging entry point on top of Timber. Every static LogChannel field holds the
 * same untagged Forest, and every static method forwards to it, while tag, forTag and
 * channel(String) build a new tagged Forest on each call. A LogChannel call goes through
 * Timber.Tree, which formats the message with its args and hands the finished line to Forest.log.
 * Forest then logs the line through the static Timber facade, so output reaches only the trees
 * planted there, and nothing appears before any tree is planted.
 */
package unnamed;

import timber.log.Timber;

/**
 * The app's logging front, handing on to Timber: the static members log through the planted
 * trees, {@link LogChannel} is a Timber tree with the app's level names.
 */
public final class Logger {
    /**
     * A null tag means no tag is set before each line; every alias below logs through this one
     * instance.
     */
    public static final LogChannel channel = new Forest(null);
    public static final LogChannel tree = channel;
    public static final LogChannel instance = channel;
    public static final LogChannel log = channel;
    public static final LogChannel info = channel;
    public static final LogChannel LOG = channel;
    public static final LogChannel DEFAULT = channel;
    public static final LogChannel root = channel;
    public static final LogChannel ROOT = channel;
    public static final LogChannel global = channel;
    public static final LogChannel LOGGER = channel;
    public static final LogChannel TREE = channel;
    public static final LogChannel INSTANCE = channel;
    public static final LogChannel dispatcher = channel;
    public static final LogChannel fallback = channel;
    public static final LogChannel defaultChannel = channel;

    /**
     * The private constructor prevents instances, so all use is static.
     */
    private Logger() {
    }

    public static LogChannel tag(String tag) {
        // Nothing is cached: two calls with the same tag give two separate channels.
        return new Forest(tag);
    }

    public static LogChannel forTag(String tag) {
        return new Forest(tag);
    }

    public static LogChannel channel(String tag) {
        // Same as tag(String).
        return tag(tag);
    }

    public static void debug(String message, Object... args) {
        channel.debug(message, args);
    }

    public static void info(String message, Object... args) {
        channel.info(message, args);
    }

    public static void warn(String message, Object... args) {
        channel.warn(message, args);
    }

    public static void error(String message, Object... args) {
        channel.error(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        channel.error(t, message, args);
    }

    public static void verbose(String message, Object... args) {
        channel.verbose(message, args);
    }

    public static void d(String message, Object... args) {
        channel.debug(message, args);
    }

    public static void i(String message, Object... args) {
        channel.info(message, args);
    }

    public static void w(String message, Object... args) {
        channel.warn(message, args);
    }

    /**
     * Logs the throwable at error priority with no message of its own.
     */
    public static void exception(Throwable t) {
        channel.exception(t);
    }

    /** A Timber tree that logs under the app's level names. */
    public abstract static class LogChannel extends Timber.Tree {
        public void verbose(String message, Object... args) {
            v(message, args);
        }

        public void trace(String message, Object... args) {
            v(message, args);
        }

        public void logDetail(String message, Object... args) {
            v(message, args);
        }

        public void debug(String message, Object... args) {
            d(message, args);
        }

        public void log(String message, Object... args) {
            d(message, args);
        }

        public void logFormat(String message, Object... args) {
            d(message, args);
        }

        public void write(String message, Object... args) {
            d(message, args);
        }

        public void info(String message, Object... args) {
            i(message, args);
        }

        public void warn(String message, Object... args) {
            w(message, args);
        }

        public void logWarning(String message, Object... args) {
            w(message, args);
        }

        public void error(String message, Object... args) {
            e(message, args);
        }

        public void error(Throwable t, String message, Object... args) {
            e(t, message, args);
        }

        public void logError(Throwable t, String message, Object... args) {
            e(t, message, args);
        }

        public void exception(Throwable t) {
            e(t);
        }

        public void error(Throwable t) {
            e(t);
        }

        /**
         * wtf logs at Timber's assert priority.
         */
        public void fatal(Throwable t, String message, Object... args) {
            wtf(t, message, args);
        }
    }

    /** Hands each line on to the trees planted in Timber, under its tag if it has one. */
    private static final class Forest extends LogChannel {
        /**
         * Null for the shared channel; a name for the channels made by tag and forTag.
         */
        private final String tag;

        Forest(String tag) {
            this.tag = tag;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (this.tag != null) {
                // Timber.tag holds the tag only for the next log call on this thread, so it has to
                // be set right before each line.
                Timber.tag(this.tag);
            }
            // The fixed "%s" format keeps a percent sign in the already formatted message from
            // being read as a format specifier a second time.
            Timber.log(priority, "%s", message);
        }
    }
}
