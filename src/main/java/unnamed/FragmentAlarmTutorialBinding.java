/*
 * Holds the image view and two text views of an alarm tutorial page, looked up by id in the
 * inflated layout. It keeps the data binding bookkeeping as one dirty flag, guarded by the
 * binding's own monitor. Nothing is bound to the views: invalidation sets the flag and requests a
 * rebind, and the rebind only clears it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A page of the alarm tutorial: its picture, title and text (data binding of layout fragment_alarm_tutorial).
 */
public class FragmentAlarmTutorialBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView alarmTutorialImage;
    public final TextView alarmTutorialTitle;
    public final TextView alarmTutorialText;

    private boolean dirty = true;

    public FragmentAlarmTutorialBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout; any other root throws ClassCastException here.
        this.rootView = (LinearLayout) root;
        this.alarmTutorialImage = root.findViewById(R.id.alarmTutorialImage);
        this.alarmTutorialTitle = root.findViewById(R.id.alarmTutorialTitle);
        this.alarmTutorialText = root.findViewById(R.id.alarmTutorialText);
        // Starts dirty and schedules the first rebind, so hasPendingBindings stays true until
        // executeBindings has run once.
        invalidateAll();
    }


    public static FragmentAlarmTutorialBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_alarm_tutorial, null, false);
    }

    public static FragmentAlarmTutorialBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_alarm_tutorial, parent, attachToParent);
    }

    public static FragmentAlarmTutorialBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The binding takes no variables, so every id is refused with false.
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
            // Clearing the flag is the whole rebind; the views keep whatever the layout gave them.
            dirty = false;
        }

    }
}
