/*
 * Screen for entering a manual reading as a number. It inflates its layout and wires the done and
 * discard buttons to listeners that are given this activity. It also reads, from the launching
 * intent's extras, the timestamp the entry belongs to. The pattern, the input field, the buttons
 * and the timestamp are public fields, so anything holding this activity can reach them.
 */
package com.torvodor.app.ui.notes;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jaldalin.app.us.R;

import java.util.regex.Pattern;

import org.joda.time.DateTime;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent2;
import unnamed.ActivityComponent;
import unnamed.DiscardClickListener;
import unnamed.ManualBgDoneClickListener;
import unnamed.Logger;

public class ManualBgEntryActivity extends AlarmSettingsBase {

    /**
     * Anchored at both ends, so the whole text must be one to three digits: "7" and "120" match,
     * while "1200", "12.5" and an empty string do not.
     */
    public static final Pattern numberPattern = Pattern.compile("^\\d{1,3}$");

    public EditText numberInput;
    public Button doneButton;
    public Button discardButton;
    public DateTime dateTime;

    @Override
    public void injectDependencies(unnamed.ActivityComponent activityComponent) {
        // The cast throws ClassCastException if the component passed in is of any other type.
        AppComponent2 component = (AppComponent2) activityComponent;
        component.injectActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manualbgentry_activity);

        numberInput = (EditText) findViewById(R.id.manualbg_number);

        doneButton = (Button) findViewById(R.id.manualbg_done);
        discardButton = (Button) findViewById(R.id.manualbg_discard);

        discardButton.setOnClickListener(new DiscardClickListener(this));
        doneButton.setOnClickListener(new ManualBgDoneClickListener(this));

        setupToolbar();

        setTitle(R.string.manualBgTitle);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Stays null when there are no extras or the key is absent; the stored value must be a
            // Joda DateTime or the cast throws.
            dateTime = (DateTime) b.getSerializable("com.jaldalin.app.us.extras.DATE_TIME");
        }
        // A missing timestamp is only logged through the shared logger, and the activity still
        // opens with dateTime null.
        if (dateTime == null) {
            Exception e = new Exception("mDateTime has not been set");
            Logger.instance.exception(e);
        }
    }

}
