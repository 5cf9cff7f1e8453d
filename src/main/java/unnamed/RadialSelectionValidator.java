/*
 * Decides whether a candidate value may be selected on the radial time picker. It builds a
 * Timepoint from the picker's current q and r with the candidate i as the third field, then
 * returns the negation of picker.t.m for that timepoint with 2.
 */
package unnamed;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.RadialTextsView;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.Objects;

public final class RadialSelectionValidator implements RadialTextsView.SelectionValidator {
     public final RadialPickerLayout pickerLayout;

     public RadialSelectionValidator(RadialPickerLayout pickerLayout) {
          this.pickerLayout = pickerLayout;
     }

     @Override
     public final boolean a(int i) {
          RadialPickerLayout picker = this.pickerLayout;
          Objects.requireNonNull(picker);
          Timepoint current = picker.w;
          Timepoint timepoint = new Timepoint(current.q, current.r, i);
          // Negated, so a true result from m marks the value as not selectable.
          return !picker.t.m(timepoint, 2);
     }
}
