package unnamed;

import android.app.Activity;
import android.view.View;

import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Saves the typed blood-glucose value at the screen's time and closes the screen. Input that is
 * not one to three digits is not saved and the screen stays open.
 */
public final class ManualBgDoneClickListener implements View.OnClickListener {
    public final ManualBgEntryActivity activity;

    public ManualBgDoneClickListener(ManualBgEntryActivity manualBgEntryActivity) {
        this.activity = manualBgEntryActivity;
    }

    @Override
    public final void onClick(View view) {
        String text = activity.numberInput.getText().toString();
        if (!ManualBgEntryActivity.numberPattern.matcher(text).matches()) {
            return;
        }
        DateTime dateTime = activity.dateTime;
        try {
            activity.navigator.saveManualBg(new ManualBgEntity(dateTime.toLocalDateTime(),
                    dateTime.withZone(DateTimeZone.UTC), dateTime.getZone(), Integer.parseInt(text)));
        } catch (java.sql.SQLException e) {
            Logger.instance.exception(e);
            return;
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
