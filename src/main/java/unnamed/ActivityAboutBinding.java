/*
 * Data binding for the About layout, which declares no variables. The constructor finds each view
 * by id, then invalidateAll marks the binding dirty and requests a rebind. executeBindings only
 * clears that flag, so texts and images are set by whoever holds the binding, through its public
 * view fields.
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
 * The About screen: app, device, manufacturer and regulatory details, the last sensors (data binding of layout activity_about).
 */
public class ActivityAboutBinding extends ViewDataBinding {
    public final LinearLayout rootView;
    public final ImageView logoImage;
    public final TextView appName;
    public final TextView softwareReleaseVersion;
    public final TextView softwareFullVersion;
    public final ImageView udiImage;
    public final TextView udiValue;
    public final TextView appCountry;
    public final TextView osVersion;
    public final TextView phoneModel;
    public final TextView manufacturerAddress;
    public final TextView skuNumber;
    public final ImageView ceMark;
    public final ImageView ecrepIcon;
    public final TextView mailingAddress;
    public final TextView registrationNumberLabel;
    public final TextView registrationNumberValue;
    public final TextView productStandardNumberLabel;
    public final TextView productStandardNumberValue;
    public final ImageView buildDateIcon;
    public final TextView buildDateLabel;
    public final ImageView medicalDeviceImage;
    public final TextView medicalDeviceLabel;
    public final ImageView chRepLogo;
    public final TextView chRepAddress;
    public final TextView partOfFamilyText;
    public final TextView last3sensors;
    public final TextView trademarkStatement;

    /**
     * dirty stays true from construction until executeBindings runs. It is read and written only
     * under the binding's own lock, so hasPendingBindings sees the latest value from any thread.
     */
    private boolean dirty = true;

    public ActivityAboutBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observed fields, which matches onFieldChange never reacting to a
        // change.
        super(bindingComponent, root, 0);
        // The layout's root must be a LinearLayout; any other root type makes this cast throw
        // ClassCastException.
        this.rootView = (LinearLayout) root;
        // These lookups are not checked. A view missing from the layout leaves its field null, and
        // code that uses that field later will throw.
        this.logoImage = root.findViewById(R.id.logoImage);
        this.appName = root.findViewById(R.id.appName);
        this.softwareReleaseVersion = root.findViewById(R.id.softwareReleaseVersion);
        this.softwareFullVersion = root.findViewById(R.id.softwareFullVersion);
        this.udiImage = root.findViewById(R.id.udiImage);
        this.udiValue = root.findViewById(R.id.udiValue);
        this.appCountry = root.findViewById(R.id.appCountry);
        this.osVersion = root.findViewById(R.id.osVersion);
        this.phoneModel = root.findViewById(R.id.phoneModel);
        this.manufacturerAddress = root.findViewById(R.id.manufacturerAddress);
        this.skuNumber = root.findViewById(R.id.skuNumber);
        this.ceMark = root.findViewById(R.id.ceMark);
        this.ecrepIcon = root.findViewById(R.id.ecrepIcon);
        this.mailingAddress = root.findViewById(R.id.mailingAddress);
        this.registrationNumberLabel = root.findViewById(R.id.registrationNumberLabel);
        this.registrationNumberValue = root.findViewById(R.id.registrationNumberValue);
        this.productStandardNumberLabel = root.findViewById(R.id.productStandardNumberLabel);
        this.productStandardNumberValue = root.findViewById(R.id.productStandardNumberValue);
        this.buildDateIcon = root.findViewById(R.id.buildDateIcon);
        this.buildDateLabel = root.findViewById(R.id.buildDateLabel);
        this.medicalDeviceImage = root.findViewById(R.id.medicalDeviceImage);
        this.medicalDeviceLabel = root.findViewById(R.id.medicalDeviceLabel);
        this.chRepLogo = root.findViewById(R.id.chRepLogo);
        this.chRepAddress = root.findViewById(R.id.chRepAddress);
        this.partOfFamilyText = root.findViewById(R.id.partOfFamilyText);
        this.last3sensors = root.findViewById(R.id.last3sensors);
        this.trademarkStatement = root.findViewById(R.id.trademarkStatement);
        // Schedules the first binding pass, which clears dirty; until then hasPendingBindings
        // returns true.
        invalidateAll();
    }


    /**
     * With no parent and no attaching, the root's XML layout parameters are not resolved against
     * any parent.
     */
    public static ActivityAboutBinding inflate(android.view.LayoutInflater inflater) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_about, null, false);
    }

    public static ActivityAboutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.activity_about, parent, attachToParent);
    }

    /**
     * The view must be the root of an inflated activity_about layout.
     */
    public static ActivityAboutBinding bind(View view) {
        return androidx.databinding.DataBindingUtil.bind(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every variable id is rejected with false, so setting a variable on this binding changes
        // nothing.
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
        // requestRebind is called outside the lock and schedules the binding pass rather than
        // running executeBindings within this call.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass: no view is updated here, because the binding
            // holds no expressions.
            dirty = false;
        }

    }
}
