package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.torvodor.app.ui.help.SendTroubleshootingDataOptInActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The user agrees: the app's log files (the troubleshooting data) are handed to the sender the
 * user picks, through the app's file provider, and the screen closes.
 */
public final class AcceptTroubleshootingClickListener implements View.OnClickListener {
    public final SendTroubleshootingDataOptInActivity activity;

    public AcceptTroubleshootingClickListener(SendTroubleshootingDataOptInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<Uri> logs = new ArrayList<>();
        File[] files = FileLogger.Companion.getInstance(activity).getLogDir().listFiles();
        if (files != null) {
            for (File file : files) {
                logs.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, logs)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, null));
        activity.finish();
    }
}
