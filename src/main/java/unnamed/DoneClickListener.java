package unnamed;

import android.view.View;

import com.torvodor.app.ui.settings.SettingsActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * Stores the value of the hosted settings fragment and closes the screen once it is stored; a
 * value that the fragment marks invalid is not stored.
 */
public final class DoneClickListener implements View.OnClickListener {
   public final SettingsActivity activity;

   public DoneClickListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      SettingsActivity activity = this.activity;
      // Without a hosted fragment there is nothing to store.
      if (activity.settingFragment == null) {
         activity.finish();
         return;
      }
      BaseFragment fragment = (BaseFragment) activity.settingFragment;
      // A value the page marks invalid is refused, as the setup wizard refuses it.
      if (!Boolean.TRUE.equals(fragment.valid.getValue())) {
         return;
      }
      ColorUtils.disposeQuietly(activity.disposable);
      activity.disposable = fragment.createObservable()
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(stored -> {
                 if (stored) {
                    activity.finish();
                 }
              }, Functions.ON_ERROR_MISSING);
   }
}
