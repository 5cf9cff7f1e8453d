/*
 * Takes NFC tech-discovered intents that arrive while the app is in the background and either
 * drops the tag or hands it on to HomeActivity, finishing itself in every path. When
 * App.nfcScanChannelOpen is set, another scan is already running, so the tag is ignored for 3000
 * ms and the flag is cleared once the tag is removed. Otherwise the intent's extras, tag included,
 * are copied to HomeActivity with from_background_sensor_scan set.
 */
package com.torvodor.app.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;

import unnamed.Logger;

public class NFCScanActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);

        handleNfcIntent();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcIntent();
    }

    public void handleNfcIntent() {
        // Both onCreate and onNewIntent call this method, and the check reads getIntent(). Intents
        // with any other action go straight to finish().
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
            Logger.channel.info("[NFC] Scan detected from the background");

            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);

            if (App.nfcScanChannelOpen) {
                //A scan has been initiated. Ignore these
                Logger.channel.info("[NFC] Blocking NFC scan. Scan currently in progress.");
                NfcAdapter.getDefaultAdapter(this).ignore(tag, 3000, new NfcAdapter.OnTagRemovedListener() {
                    @Override
                    public void onTagRemoved() {
                        Logger.channel.info("[NFC] scan process ended.");
                        App.nfcScanChannelOpen = false;
                    }
                }, null);
                finish();
                return;
            }
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from_background_sensor_scan", true);
            // Copying the whole incoming intent carries EXTRA_TAG to HomeActivity along with the
            // flag.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        finish();
    }
}
