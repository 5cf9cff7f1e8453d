/*
 * Binds one note to a logbook row. Each setter stores its value and calls invalidateAll, which
 * sets the dirty flag and asks ViewDataBinding for a rebind. executeBindings then clears the flag
 * and writes every view from the stored fields, so the setters may run in any order before the
 * rebind. The dirty flag is read and written only inside blocks synchronized on the binding. The
 * glucose shown comes from the note's sensor reading, else from its manual value, and is taken as
 * mg/dL and converted to the chosen unit.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.types.GlucoseState;
import com.torvodor.app.types.GlucoseUnit;
import com.torvodor.app.ui.widget.NoteIconView;

import java.util.Locale;

/**
 * A note row of the logbook (data binding of layout logbook_list_item): the note's icon with its
 * counts, its time, its glucose value in the display unit, the manual-entry icon and the error
 * icon.
 */
public class LogbookListItemBinding extends ViewDataBinding {
    public final View background;
    public final NoteIconView logbookItemIcon;
    public final TextView logbookItemText;
    public final TextView logbookItemTime;
    public final TextView logbookItemGlucose;
    public final ImageView logbookItemBgIcon;
    public final ImageView logbookItemError;
    public NoteEntity noteEntity;
    public GlucoseUnit glucoseUnit;
    public GlucoseState glucoseState;
    public boolean bgHidden;
    public boolean hasError;
    /**
     * Starts true so that the first executeBindings writes the views even if no setter has run.
     */
    private boolean dirty = true;

    public LogbookListItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which is why
        // onFieldChange always answers false.
        super(bindingComponent, root, 0);
        this.background = root.findViewById(R.id.background);
        this.logbookItemIcon = root.findViewById(R.id.logbook_item_icon);
        this.logbookItemText = root.findViewById(R.id.logbook_item_text);
        this.logbookItemTime = root.findViewById(R.id.logbook_item_time);
        this.logbookItemGlucose = root.findViewById(R.id.logbook_item_glucose);
        this.logbookItemBgIcon = root.findViewById(R.id.logbook_item_bg_icon);
        this.logbookItemError = root.findViewById(R.id.logbook_item_error);
        invalidateAll();
    }

    public static LogbookListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, R.layout.logbook_list_item, parent, attachToParent);
    }

    public void setNoteEntity(NoteEntity noteEntity) {
        this.noteEntity = noteEntity;
        invalidateAll();
    }

    public void setGlucoseUnit(GlucoseUnit glucoseUnit) {
        this.glucoseUnit = glucoseUnit;
        invalidateAll();
    }

    public void setGlucoseState(GlucoseState glucoseState) {
        this.glucoseState = glucoseState;
        invalidateAll();
    }

    public GlucoseState getGlucoseState() {
        return glucoseState;
    }

    public void setBgHidden(boolean bgHidden) {
        this.bgHidden = bgHidden;
        invalidateAll();
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Variables are set only through the typed setters, so a set by variable id is always
        // reported as not handled.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Both flags are applied before the null check, so the error and manual-entry icons follow
        // them even when no note is bound.
        logbookItemError.setVisibility(hasError ? View.VISIBLE : View.GONE);
        logbookItemBgIcon.setVisibility(bgHidden ? View.GONE : View.VISIBLE);
        NoteEntity note = noteEntity;
        // With no note, only the time and glucose texts are cleared; the icon counts and the item
        // text are left as they were.
        if (note == null) {
            logbookItemTime.setText(null);
            logbookItemGlucose.setText(null);
            return;
        }
        logbookItemIcon.setFoodCount(note.hasFoodType() ? 1 : 0);
        // The food, exercise, comment and pen dose counts are 0 or 1, but the insulin count adds
        // the fast and slow doses, so a note with both shows 2.
        logbookItemIcon.setInsulinCount((note.hasFastInsulinDose() ? 1 : 0) + (note.hasSlowInsulinDose() ? 1 : 0));
        logbookItemIcon.setExerciseCount(note.hasExerciseIntensity() ? 1 : 0);
        logbookItemIcon.setCommentCount(note.hasComment() ? 1 : 0);
        logbookItemIcon.setPenDoseCount(note.hasPenDose() ? 1 : 0);
        logbookItemIcon.setHasDoseError(hasError);
        // Uses the device's 12- or 24-hour time format, taken from the row's context.
        logbookItemTime.setText(android.text.format.DateFormat.getTimeFormat(getRoot().getContext())
                .format(note.getDateTime().toDate()));
        // A sensor reading wins over a manual value; with neither, the glucose text is cleared.
        Number value = note.sensorReading != null ? (Number) note.sensorReading.glucoseValue
                : note.manualBg != null ? (Number) note.manualBg.value : null;
        if (value == null) {
            logbookItemGlucose.setText(null);
        } else {
            // A null unit falls back to mg/dL. In mg/dL the value has no decimals, so 126 shows as
            // "126" plus the unit label. Any other unit gets one decimal, so a converted 7.04
            // shows as "7.0" plus its label.
            GlucoseUnit unit = glucoseUnit == null ? GlucoseUnit.MG_PER_DECILITER : glucoseUnit;
            double shown = unit.convertValue(value, GlucoseUnit.MG_PER_DECILITER);
            logbookItemGlucose.setText(String.format(Locale.getDefault(),
                    unit == GlucoseUnit.MG_PER_DECILITER ? "%.0f %s" : "%.1f %s",
                    shown, unit.getLabel(getRoot().getContext())));
        }
    }
}
