/*
 * Forwards each click to the activity's submit method; the clicked view is ignored, so one
 * listener can serve any view.
 */
package unnamed;

import android.view.View;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Submits the name and date of birth.
 */
public final class SubmitClickListener implements View.OnClickListener {
   public final NameAndBirthDateActivity activity;

   public SubmitClickListener(NameAndBirthDateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.submit();
   }
}
