package unnamed;

import io.reactivex.rxjava3.functions.Function;

import com.jaldalin.app.us.R;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * The error message of the slowInsulinField for its validity.
 */
public final class SlowInsulinValidFunction implements Function<Boolean, String> {
    public final NotesEntryActivity activity;

    public SlowInsulinValidFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String apply(Boolean valid) {
        // An empty message means the dose is valid.
        return valid ? "" : activity.getString(R.string.insulinDoseError);
    }
}
