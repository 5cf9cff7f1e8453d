/*
 * Binds the insulin pen setup complete layout's views and shows the view model's pen image
 * drawable in penImage. The constructor looks up the views and marks the binding dirty.
 * setViewModel and invalidateAll set the dirty flag and ask for a rebind. The data binding runtime
 * later runs executeBindings, which clears the flag and subscribes penImage to the model's pen
 * image. The observed field remembers which model is subscribed, so repeated rebinds don't add
 * more observers for the same model.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.jaldalin.app.us.R;

/**
 * The last page of the insulin pen wizard (data binding of layout fragment_insulin_pen_setup_complete).
 */
public class FragmentInsulinPenSetupCompleteBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView penImage;
    public final LottieAnimationView penAnimation;
    public final Button doneButton;
    public SetupCompleteViewModel viewModel;
    private boolean dirty = true;
    /**
     * The view model whose pen image is already observed; executeBindings compares it by identity
     * with the current viewModel.
     */
    private SetupCompleteViewModel observed;

    public FragmentInsulinPenSetupCompleteBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered, which is why onFieldChange never has
        // anything to handle.
        super(bindingComponent, root, 0);
        this.rootView = (LinearLayout) root;
        this.penImage = root.findViewById(R.id.penImage);
        this.penAnimation = root.findViewById(R.id.penAnimation);
        this.doneButton = root.findViewById(R.id.doneButton);
        invalidateAll();
    }

    public void setViewModel(SetupCompleteViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirty = true;
        }
        // Notifies property listeners with the same id that setVariable accepts, before the rebind
        // is requested.
        notifyPropertyChanged(2);
        requestRebind();
    }

    public static FragmentInsulinPenSetupCompleteBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_setup_complete, null, false);
    }

    public static FragmentInsulinPenSetupCompleteBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_setup_complete, parent, attachToParent);
    }

    public static FragmentInsulinPenSetupCompleteBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only id 2 is handled; any other id returns false, so the caller knows the variable isn't
        // part of this layout.
        if (2 == variableId) {
            setViewModel((SetupCompleteViewModel) value);
            return true;
        }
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
        // Subscribes only once per model instance, so a second rebind with the same model skips
        // this block. With no lifecycle owner set yet, nothing is observed and observed stays
        // unchanged, so a later pass that has an owner still subscribes.
        if (viewModel != null && getLifecycleOwner() != null && observed != viewModel) {
            observed = viewModel;
            viewModel.getPenImage().observe(getLifecycleOwner(), penImage::setImageDrawable);
        }
    }
}
