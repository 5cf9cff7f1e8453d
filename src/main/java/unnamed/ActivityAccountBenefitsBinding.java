/*
 * View binding for the account benefits screen. bind finds the seven child views by id and fails
 * on the first one missing. The inflate methods inflate the layout and hand its root to bind. A
 * binding made by bind has no null field, and getRoot returns the ConstraintLayout root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.jaldalin.app.us.R;

/**
 * The account benefits screen (view binding of layout activity_account_benefits).
 */
public final class ActivityAccountBenefitsBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final ImageView accountBenefitsButtonBack;
    public final Button accountBenefitsButtonCreateAccount;
    public final TextView accountBenefitsButtonSignIn;
    public final TextView accountBenefitsButtonSkip;
    public final ImageView accountBenefitsImageShield;
    public final ListView accountBenefitsListView;
    public final TextView accountBenefitsTextHeader;

    /**
     * The constructor is public and checks nothing; only bind guarantees that the fields are the
     * layout's views and non-null.
     */
    public ActivityAccountBenefitsBinding(ConstraintLayout rootView, ImageView accountBenefitsButtonBack, Button accountBenefitsButtonCreateAccount, TextView accountBenefitsButtonSignIn, TextView accountBenefitsButtonSkip, ImageView accountBenefitsImageShield, ListView accountBenefitsListView, TextView accountBenefitsTextHeader) {
        this.rootView = rootView;
        this.accountBenefitsButtonBack = accountBenefitsButtonBack;
        this.accountBenefitsButtonCreateAccount = accountBenefitsButtonCreateAccount;
        this.accountBenefitsButtonSignIn = accountBenefitsButtonSignIn;
        this.accountBenefitsButtonSkip = accountBenefitsButtonSkip;
        this.accountBenefitsImageShield = accountBenefitsImageShield;
        this.accountBenefitsListView = accountBenefitsListView;
        this.accountBenefitsTextHeader = accountBenefitsTextHeader;
    }

    /**
     * Returns the narrower ConstraintLayout type, so callers need no cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityAccountBenefitsBinding inflate(LayoutInflater inflater) {
        // Same as inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityAccountBenefitsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's XML layout parameters are built for it. attachToRoot
        // stays false so inflate returns the root itself rather than the parent; attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.activity_account_benefits, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are looked up one at a time in a fixed order, and the first missing id ends the call.
     * Only that id is named in the exception, even if several are absent.
     */
    public static ActivityAccountBenefitsBinding bind(View rootView) {
        ImageView accountBenefitsButtonBack = rootView.findViewById(R.id.accountBenefits_button_back);
        if (accountBenefitsButtonBack == null) {
            // getResourceName gives the full package:type/entry name of the id, which identifies
            // the view the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_button_back));
        }
        Button accountBenefitsButtonCreateAccount = rootView.findViewById(R.id.accountBenefits_button_createAccount);
        if (accountBenefitsButtonCreateAccount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_button_createAccount));
        }
        TextView accountBenefitsButtonSignIn = rootView.findViewById(R.id.accountBenefits_button_signIn);
        if (accountBenefitsButtonSignIn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_button_signIn));
        }
        TextView accountBenefitsButtonSkip = rootView.findViewById(R.id.accountBenefits_button_skip);
        if (accountBenefitsButtonSkip == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_button_skip));
        }
        ImageView accountBenefitsImageShield = rootView.findViewById(R.id.accountBenefits_image_shield);
        if (accountBenefitsImageShield == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_image_shield));
        }
        ListView accountBenefitsListView = rootView.findViewById(R.id.accountBenefits_listView);
        if (accountBenefitsListView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_listView));
        }
        TextView accountBenefitsTextHeader = rootView.findViewById(R.id.accountBenefits_text_header);
        if (accountBenefitsTextHeader == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.accountBenefits_text_header));
        }
        // The root must be a ConstraintLayout; any other root type makes this cast throw
        // ClassCastException, even though every lookup has succeeded.
        return new ActivityAccountBenefitsBinding((ConstraintLayout) rootView, accountBenefitsButtonBack, accountBenefitsButtonCreateAccount, accountBenefitsButtonSignIn, accountBenefitsButtonSkip, accountBenefitsImageShield, accountBenefitsListView, accountBenefitsTextHeader);
    }
}
