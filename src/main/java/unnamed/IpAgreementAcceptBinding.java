/*
 * Data binding class for the pen consent page layout. It looks up its six views by id once, in the
 * constructor, and offers the usual inflate and bind entry points. The layout has no variables or
 * observed fields, so binding only tracks a dirty flag. invalidateAll sets the flag and asks for a
 * rebind, and executeBindings clears it.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * The insulin pen data consent page (data binding of layout ip_agreement_accept).
 */
public class IpAgreementAcceptBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final TextView topText;
    public final LinearLayout agreementSelectors;
    public final WebView agreementWebView;
    public final Button declineButton;
    public final Button acceptButton;

    /**
     * Starts true so the first binding pass runs; it is read and written only inside
     * synchronized(this).
     */
    private boolean dirty = true;

    public IpAgreementAcceptBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, matching onFieldChange, which always returns false.
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout, or this cast throws.
        this.rootView = (LinearLayout) root;
        this.topText = root.findViewById(R.id.topText);
        this.agreementSelectors = root.findViewById(R.id.agreement_selectors);
        this.agreementWebView = root.findViewById(R.id.agreementWebView);
        this.declineButton = root.findViewById(R.id.declineButton);
        this.acceptButton = root.findViewById(R.id.acceptButton);
        // Marks the binding dirty at creation and requests the first pass.
        invalidateAll();
    }


    public static IpAgreementAcceptBinding inflate(android.view.LayoutInflater inflater) {
        // The view is not attached to any parent; the caller adds it.
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.ip_agreement_accept, null, false);
    }

    public static IpAgreementAcceptBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.ip_agreement_accept, parent, attachToParent);
    }

    public static IpAgreementAcceptBinding bind(View view) {
        // For a view already inflated from this layout, this returns its binding.
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // false tells the caller that this layout has no variable with that id.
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
        // There is nothing to bind, so only the flag is cleared, and hasPendingBindings then
        // reports false until the next invalidateAll.
        synchronized (this) {
            dirty = false;
        }

    }
}
