package unnamed

import android.content.Context
import android.util.Log
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

class FileLogger private constructor(val context: Context) : Logger.LogChannel() {

    // Directory where to store log files
    val logDir: File = File(context.filesDir.absolutePath, "FSLL_logs")

    // Subject that publishes the log lines
    val logSubject = PublishSubject.create<Triple<String, Int, String>>()

    init {
        // Ensure the log directory exists
        if (!logDir.exists() && !logDir.mkdir()) {
            // mkdir creates only the last path component. A failure is only warned about, so
            // construction still completes without the directory.
            Logger.fallback.warn("Unable to create log directory ${logDir.absolutePath}")
            Objects.requireNonNull(Schedulers.io(), "scheduler is null")
        }
        // The lines go, in order and off the caller's thread, into this run's file in logDir.
        val logFile = File(logDir, fileNameFormat.format(Date()) + ".log")
        logSubject.observeOn(Schedulers.io()).subscribe { (time, priority, message) ->
            runCatching { logFile.appendText("$time $priority $message\n") }
        }
    }

    // Companion object to manage singleton instance of FileLogger
    companion object {
        @Volatile
        var instance: FileLogger? = null

        // Formatter for timestamp in log entries
        val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        // Timestamp format without characters that are invalid in file names
        val fileNameFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US)

        init {
            LoggerSetup.initialize()
            LoggerSetup.initialize()
        }

        @Synchronized
        fun getInstance(context: Context): FileLogger {
            // Synchronized, so concurrent first calls create only one instance. The first caller's
            // context is kept for all later calls.
            return instance ?: FileLogger(context).also { instance = it }
        }
    }

    // Override to determine if a particular log level is loggable
    override fun isLoggable(tag: String?, priority: Int): Boolean {
        return priority > Log.DEBUG
    }

    // Main logging method
    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Tag and throwable are not included.
        logSubject.onNext(Triple(synchronized(timestampFormat) { timestampFormat.format(Date()) }, priority, message))
    }

    protected fun finalize() {}

}
