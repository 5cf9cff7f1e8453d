package unnamed;

import android.view.View;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

/**
 * Opens the date picker when the date of birth field gains focus; losing focus does nothing.
 */
public final class DateFocusListener implements View.OnFocusChangeListener {
   public final NameAndBirthDateActivity activity;

   public DateFocusListener(NameAndBirthDateActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         activity.showDatePicker();
      }
   }
}
