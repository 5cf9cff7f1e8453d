package unnamed;

import android.content.Context;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.DoseType;
import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Dose type spinner of a pen dose note: a dose or a prime shot.
 */
public final class DoseTypeAdapter extends StyledEnumAdapter<DoseType> {
    public final NotesEntryActivity activity;

    public DoseTypeAdapter(NotesEntryActivity activity, Context context, Class<DoseType> enumClass) {
        super(context, enumClass);
        this.activity = activity;
    }

    @Override
    public String formatEnum(Enum anEnum) {
        return activity.getString(anEnum == DoseType.PRIME ? R.string.novo_injection_prime : R.string.novo_injection_dose);
    }
}
