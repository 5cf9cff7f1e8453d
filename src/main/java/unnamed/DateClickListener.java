package unnamed;

import android.view.View;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Opens the date picker when the date of birth field is clicked.
 */
public final class DateClickListener implements View.OnClickListener {
   public final NameAndBirthDateActivity activity;

   public DateClickListener(NameAndBirthDateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.showDatePicker();
   }
}
