/*
 * Drives the pen rename form, which has a title, a text field for the new name, and save and
 * cancel buttons. It is fed from three values: a title string, a starting name and an
 * IPSettingsNameFragment that receives the clicks. Each setter stores its value, sets the dirty
 * flag and requests a rebind. executeBindings then writes the title, fills the text field with the
 * name only while the field is empty, and rebuilds both click listeners from the current fragment.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_insulin_pen_settings_name.
 */
public class FragmentInsulinPenSettingsNameBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView insulinPenSettingsNameTitle;
    public final EditText textNewName;
    public final Button buttonSave;
    public final Button buttonCancel;
    protected com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment fragment;
    /**
     * Only a starting value for the text field; text the user types is not written back here.
     */
    protected String name;
    protected String title;
    private boolean dirty = true;

    public FragmentInsulinPenSettingsNameBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.insulinPenSettingsNameTitle = root.findViewById(R.id.insulinPenSettingsName_title);
        this.textNewName = root.findViewById(R.id.insulinPenSettingsName_text_newName);
        this.buttonSave = root.findViewById(R.id.insulinPenSettingsName_button_save);
        this.buttonCancel = root.findViewById(R.id.insulinPenSettingsName_button_cancel);
        invalidateAll();
    }

    public static FragmentInsulinPenSettingsNameBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_name, null, false);
    }

    public static FragmentInsulinPenSettingsNameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_settings_name, parent, attachToParent);
    }

    public static FragmentInsulinPenSettingsNameBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    public com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment getFragment() {
        return fragment;
    }

    public void setFragment(com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Always false, so the values must go through setFragment, setName and setTitle.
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
        // Written on every binding pass, even when title is null.
        insulinPenSettingsNameTitle.setText(title);
        // The field is filled only while it is empty, so later rebinds do not overwrite typed
        // text. For example, with name "Pen 1" and the user having typed "Kitchen", a later
        // setTitle rebinds but the field keeps "Kitchen". If the user clears the field, the next
        // rebind puts "Pen 1" back.
        if (name != null && textNewName.getText().length() == 0) {
            textNewName.setText(name);
        }
        // Copied into a final local so the lambdas capture the fragment from this pass. A later
        // setFragment takes effect only when the listeners are rebuilt on the next pass.
        final com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment target = fragment;
        // A null fragment removes both listeners, so the buttons do nothing until a fragment is
        // set.
        buttonSave.setOnClickListener(target == null ? null : v -> target.onClickSave(v));
        buttonCancel.setOnClickListener(target == null ? null : v -> target.onClickCancel(v));
    }
}
