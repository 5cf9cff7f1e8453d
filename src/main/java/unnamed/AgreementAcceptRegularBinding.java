/*
 * A data binding for a layout with no variables: the constructor finds the page's views by id and
 * marks the binding dirty. invalidateAll sets the dirty flag and requests a rebind;
 * executeBindings has nothing to bind and only clears the flag, which hasPendingBindings reports.
 * Unlike the view bindings, nothing checks the looked-up views for null, so a missing id leaves
 * that field null.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * The regular (non-HIPAA) agreement page: the agreement's text, its checkbox and the decline and accept buttons (data binding of layout agreement_accept_regular).
 */
public class AgreementAcceptRegularBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final WebView contentRegular;
    public final CheckBox checkBox;
    public final TextView checkBoxText;
    public final Button declineRegular;
    public final Button acceptRegular;

    private boolean dirty = true;

    public AgreementAcceptRegularBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that this layout has no observed fields, which is why
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.contentRegular = root.findViewById(R.id.contentRegular);
        this.checkBox = root.findViewById(R.id.checkBox);
        this.checkBoxText = root.findViewById(R.id.checkBoxText);
        this.declineRegular = root.findViewById(R.id.declineRegular);
        this.acceptRegular = root.findViewById(R.id.acceptRegular);
        // Starts dirty and schedules the first pass, so the first executePendingBindings runs
        // executeBindings.
        invalidateAll();
    }


    public static AgreementAcceptRegularBinding inflate(android.view.LayoutInflater inflater) {
        // A null parent with false leaves the root unattached.
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.agreement_accept_regular, null, false);
    }

    public static AgreementAcceptRegularBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.agreement_accept_regular, parent, attachToParent);
    }

    public static AgreementAcceptRegularBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read and written only under the binding's lock, since pending-binding checks
        // may come from a different thread than the rebind.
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
            // Clearing the flag is the whole pass, so hasPendingBindings reports false until the
            // next invalidateAll.
            dirty = false;
        }

    }
}
