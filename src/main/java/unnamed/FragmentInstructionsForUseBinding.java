/*
 * Gives access to the web view of the instructions-for-use page, found in its inflated layout. It
 * keeps the binding state as one dirty flag synchronized on the binding. Invalidation raises the
 * flag and asks for a rebind, and executing the bindings only lowers it, because setVariable takes
 * no variables.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.jaldalin.app.us.R;

/**
 * Data binding of layout fragment_instructions_for_use.
 */
public class FragmentInstructionsForUseBinding extends ViewDataBinding {
    public final FrameLayout rootView;
    public final WebView webView;
    private boolean dirty = true;

    public FragmentInstructionsForUseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A root other than FrameLayout throws ClassCastException.
        this.rootView = (FrameLayout) root;
        this.webView = root.findViewById(R.id.instructionsForUse_webView);
        // The constructor leaves the binding pending, so a rebind is requested right after
        // creation.
        invalidateAll();
    }

    public static FragmentInstructionsForUseBinding inflate(LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_instructions_for_use, null, false);
    }

    public static FragmentInstructionsForUseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_instructions_for_use, parent, attachToParent);
    }

    public static FragmentInstructionsForUseBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Refuses every variable id with false.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or from invalidateAll until executeBindings next runs.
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
    }
}
