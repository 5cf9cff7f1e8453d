/*
 * Debounces tags found by the NFC reader callback and passes surviving ones to the owning activity
 * for routing. The activity's isForegroundDispatch flag and App.stampMillis form the shared state.
 * A scan arriving while the flag is false only sets the flag and stamps the time. A later scan is
 * routed only if at least three whole seconds have passed and App.nfcScanChannelOpen is false.
 */
package unnamed;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.torvodor.app.core.App;

public final class NfcTagDiscoveryCallback implements NfcAdapter.ReaderCallback {
    public final BaseActivity2 activity;

    @Override
    public final void onTagDiscovered(final Tag tag) {
        final BaseActivity2 activity = this.activity;
        Logger.DEFAULT.log("[NFC] Foreground NFC scan detected", new Object[0]);
        // Integer division truncates, so 3999 ms counts as 3 seconds.
        final long secondsSinceLastScan = Math.abs((System.currentTimeMillis() - App.stampMillis) / 1000L);
        boolean nfcScanDebounced = true;
        // Only four or more whole seconds force the flag true, which sends this scan through the
        // timed check below.
        if (secondsSinceLastScan > 3L) {
            activity.isForegroundDispatch = true;
        }
        scanCheck: {

            // This scan is not routed; it only arms the flag and restarts the timer.
            if (!activity.isForegroundDispatch) {
                Logger.DEFAULT.log("[NFC] routed from background scan. Debouncing foreground scan");
                activity.isForegroundDispatch = true;
                App.stampMillis = System.currentTimeMillis();
            } else {
                final BaseActivity2 baseActivity = activity;

                // A scan within 3 seconds of the previous one is ignored.
                synchronized (baseActivity) {
                    final long timeMillis = System.currentTimeMillis();
                    Logger.DEFAULT.logFormat("[NFC][Discovery] isForeGround dispatch %s", activity.isForegroundDispatch);
                    final long stampMillis = App.stampMillis;
                    // A zero stamp means no scan is recorded yet, so this scan is stamped and
                    // passes.
                    if (stampMillis == 0L) {
                        App.stampMillis = timeMillis;
                    } else {
                        final long secondsBetweenScans = Math.abs((timeMillis - stampMillis) / 1000L);
                        Logger.DEFAULT.logFormat("[NFC][Discovery] Delta between scans %s", secondsBetweenScans);
                        // Example: stamps 2500 ms apart give 2 seconds, so the scan is dropped and
                        // the stamp kept; 3000 ms gives 3, so it passes and restamps.
                        if (secondsBetweenScans < 3L) {
                            Logger.DEFAULT.logWarning("[NFC][Discovery] Ignoring scan because it happened within %d seconds of a previous scan", 3L);
                            break scanCheck;
                        }
                        App.stampMillis = timeMillis;
                    }
                }
                nfcScanDebounced = false;
            }

        }
        if (!nfcScanDebounced) {
            // A passing scan is still dropped here, after its stamp has already been updated.
            if (App.nfcScanChannelOpen) {
                Logger.DEFAULT.log("[NFC] Blocking NFC scanning.");
                return;
            }
            activity.routeNfcTag(tag, activity.getIntent().getBooleanExtra("com.jaldalin.app.us.extras.MOCK_SENSOR", false));
        }
    }

    public NfcTagDiscoveryCallback(final BaseActivity2 activity) {
        this.activity = activity;
    }
}
