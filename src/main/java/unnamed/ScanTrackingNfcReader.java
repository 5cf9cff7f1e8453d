/*
 * Decorates an NFC reader with scan analytics. openSession asks the wrapped reader for a session
 * and wraps it with the shared Analytics and a stopwatch from the provider, while getUid passes
 * straight through. The tracking session starts the timer and zeroes its counters on connect, and
 * counts transceive outcomes. On close it writes the counts and elapsed time and sends the event.
 */
package unnamed;

import android.nfc.Tag;

import com.torvodor.app.core.WrongLengthErrorNfcOsFunctions;

import java.io.IOException;

import javax.inject.Provider;

/**
 * Wraps an NfcOsFunctions so that each session reports one SCAN_EVENT with transceive counts and
 * elapsed time.
 */
public class ScanTrackingNfcReader implements NfcOsFunctions {
    public final NfcOsFunctions delegate;
    public final Analytics metrics;
    /**
     * Asked for a stopwatch once per opened session.
     */
    public final Provider<Stopwatch> sessionProvider;

    /**
     * Counters are zeroed on every connect, so a session connected twice reports only the counts
     * since the last connect.
     */
    public static class TrackingTagSession implements NfcOsFunctions.Session {
        public final NfcOsFunctions.Session delegate;
        public final Analytics.EventEditor metrics;
        public Stopwatch timer;
        public int wrongLengthCount = 0;
        public int successCount = 0;
        public int failCount = 0;

        public TrackingTagSession(NfcOsFunctions.Session session, Analytics analytics, Stopwatch stopwatch) {
            this.delegate = session;
            // Created once per session; a connect failure and close both write to and send this
            // same editor.
            this.metrics = analytics.createEventEditor("SCAN_EVENT");
            this.timer = stopwatch;
        }

        @Override
        public void connect() throws IOException {
            try {
                // The timer starts before the wrapped connect, so connect time is part of
                // durationMillis.
                this.timer.start();
                this.successCount = 0;
                this.wrongLengthCount = 0;
                this.failCount = 0;
                this.delegate.connect();
            } catch (IOException connectException) {
                ((AnalyticsEvent) this.metrics).params.putString("connect", "fail");
                ((AnalyticsEvent) this.metrics).send();
                // The failure is recorded as connect=fail and sent, then rethrown unchanged.
                throw connectException;
            }
        }

        @Override
        public byte[] transceive(byte[] bArr) throws IOException {
            try {
                // Only a returned response counts as a success.
                byte[] response = this.delegate.transceive(bArr);
                this.successCount++;
                return response;
            } catch (Exception e) {
                // Only IOExceptions are counted.
                if (e instanceof IOException) {
                    // A wrong-length IOException counts in both wrongLengthCount and failCount,
                    // e.g. two wrong-length errors and one other IOException give wrongLength 2
                    // and fail 3.
                    if (e instanceof WrongLengthErrorNfcOsFunctions.WrongLengthException) {
                        this.wrongLengthCount++;
                    }
                    this.failCount++;
                }
                // Each exception is rethrown as it came, counted or not.
                throw e;
            }
        }

        @Override
        public void reset() throws IOException {
            // Passed through without touching the counters or the timer.
            this.delegate.reset();
        }

        @Override
        public void close() throws IOException {
            try {
                this.delegate.close();
            } catch (IOException e) {
                ((AnalyticsEvent) this.metrics).params.putString("close", "fail");
                throw e;
            } finally {
                // The counts and duration are written and the event sent whether or not the close
                // succeeded; a failed close adds close=fail first.
                Analytics.EventEditor eventEditor = this.metrics;
                Integer successes = this.successCount;
                ((AnalyticsEvent) eventEditor).params.putSerializable("transceiveSuccess", successes);
                Analytics.EventEditor eventEditor2 = this.metrics;
                Integer wrongLengths = this.wrongLengthCount;
                ((AnalyticsEvent) eventEditor2).params.putSerializable("transceiveWrongLengthCount", wrongLengths);
                Analytics.EventEditor eventEditor3 = this.metrics;
                Integer failures = this.failCount;
                ((AnalyticsEvent) eventEditor3).params.putSerializable("transceiveFail", failures);
                Analytics.EventEditor eventEditor4 = this.metrics;
                // Milliseconds since the stopwatch was started in connect.
                Long duration = this.timer.getElapsed().getMillis();
                ((AnalyticsEvent) eventEditor4).params.putSerializable("durationMillis", duration);
                ((AnalyticsEvent) this.metrics).send();
            }
        }
    }

    @Override
    public byte[] getUid(Tag tag) {
        return this.delegate.getUid(tag);
    }

    public ScanTrackingNfcReader(NfcOsFunctions nfcReader, Analytics analytics, Provider<Stopwatch> provider) {
        this.delegate = nfcReader;
        this.metrics = analytics;
        this.sessionProvider = provider;
    }

    @Override
    public NfcOsFunctions.Session openSession(Tag tag) {
        NfcOsFunctions.Session startSession = this.delegate.openSession(tag);
        // When the wrapped reader gives no session, none is wrapped and no stopwatch is requested.
        if (startSession == null) {
            return null;
        }
        return new TrackingTagSession(startSession, this.metrics, this.sessionProvider.get());
    }
}
