/*
 * Handles a tap on the wizard's next button. The current fragment stores its value, and the
 * subscription moves to the next page only if that store reports true.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.settings.SetupWizardActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * Stores the current wizard page's value and, once it is stored, goes to the next page.
 */
public final class NextClickListener implements View.OnClickListener {
   public final SetupWizardActivity activity;

   public NextClickListener(SetupWizardActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      SetupWizardActivity activity = this.activity;
      // This ends an earlier tap's pending store first, so that store can no longer advance the
      // page a second time.
      ColorUtils.disposeQuietly(activity.disposable);
      activity.disposable = activity.currentFragment.createObservable()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(stored -> {
                 // False keeps the user on the current page. The page number is read when the
                 // result arrives, not when the tap happens.
                 if (stored) {
                    activity.goToPage(activity.currentPage + 1);
                 }
              }, Functions.ON_ERROR_MISSING);
   }
}
