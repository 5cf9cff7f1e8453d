/*
 * Holds the dialog's root layout, the checkbox and its label, and the HIPAA radio group with its
 * two buttons, each found by id once when the binding is built. The binding declares no variables,
 * so it binds nothing itself. Its only state is a dirty flag, guarded by the lock on this, which
 * invalidateAll sets and executeBindings clears.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * The agreement acceptance dialog's content: the checkbox and the HIPAA yes/no choice (data binding of layout view_agreement_checkbox).
 */
public class ViewAgreementCheckboxBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final CheckBox checkBox;
    public final TextView checkBoxText;
    public final RadioGroup radioGroupHipaa;
    public final RadioButton radioButtonHipaaYes;
    public final RadioButton radioButtonHipaaNo;

    private boolean dirty = true;

    public ViewAgreementCheckboxBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout, or this cast throws.
        this.rootView = (LinearLayout) root;
        // findViewById returns null for an id the layout lacks, so a field is left null in that
        // case rather than failing here.
        this.checkBox = root.findViewById(R.id.checkBox);
        this.checkBoxText = root.findViewById(R.id.checkBoxText);
        this.radioGroupHipaa = root.findViewById(R.id.radioGroupHipaa);
        this.radioButtonHipaaYes = root.findViewById(R.id.radioButtonHipaaYes);
        this.radioButtonHipaaNo = root.findViewById(R.id.radioButtonHipaaNo);
        // Starts a first binding pass; hasPendingBindings reports true until that pass has run.
        invalidateAll();
    }


    public static ViewAgreementCheckboxBinding inflate(android.view.LayoutInflater inflater) {
        // Not attached to any parent; the caller adds the returned root view.
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.view_agreement_checkbox, null, false);
    }

    public static ViewAgreementCheckboxBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.view_agreement_checkbox, parent, attachToParent);
    }

    public static ViewAgreementCheckboxBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every variable id is refused, as the layout declares none.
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
            // Only the flag changes; the views keep whatever state the dialog code gives them.
            dirty = false;
        }

    }
}
