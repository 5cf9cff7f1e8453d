package unnamed;

import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

public final class NameAndBirthDateDialogListener implements TwoArgFunction {

    public final NameAndBirthDateActivity activity;

    public NameAndBirthDateDialogListener(NameAndBirthDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        activity.submit();
        return null;
    }

}
