/*
 * Holds the views of one alarm sound row. SoundListAdapter sets the radio button and sound name
 * directly. The class has the shape of generated data binding, but it binds no variables:
 * setVariable refuses every id and executeBindings only clears the dirty flag.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * A row of the alarm sound list: its radio button and the sound's name (data binding of layout setup_sound_list_item).
 */
public class SetupSoundListItemBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final RadioButton soundRadioButton;
    public final TextView soundName;

    /**
     * Starts true and is set again by invalidateAll. Only executeBindings clears it, and all
     * access is under the binding's lock.
     */
    private boolean dirty = true;

    public SetupSoundListItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.soundRadioButton = root.findViewById(R.id.soundRadioButton);
        this.soundName = root.findViewById(R.id.soundName);
        invalidateAll();
    }


    public static SetupSoundListItemBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.setup_sound_list_item, null, false);
    }

    public static SetupSoundListItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.setup_sound_list_item, parent, attachToParent);
    }

    public static SetupSoundListItemBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // This layout binds no variable, so every id is refused with false.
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
        // There is nothing to copy into the views. Clearing the flag is all a rebind does, after
        // which hasPendingBindings reports false.
        synchronized (this) {
            dirty = false;
        }

    }
}
