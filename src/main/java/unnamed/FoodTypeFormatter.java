/*
 * Spinner adapter whose enum labels are localized food-type strings, resolved through the notes
 * activity; formatEnum casts each value to FoodType, so other enum classes fail at display time.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.types.FoodType;
import com.torvodor.app.ui.notes.NotesEntryActivity;

public class FoodTypeFormatter extends EnumSpinnerAdapter {

    public final NotesEntryActivity activity;

    public FoodTypeFormatter(NotesEntryActivity activity, Context context, Class enumClass) {
        super(context, enumClass);
        this.activity = activity;
    }

    @Override
    public String formatEnum(Enum anEnum) {
        return activity.getString(ColorUtils.foodTypeStringRes((FoodType) anEnum));
    }
}
