/*
 * Click handler for one row of the app settings list: it looks up the row's SettingsItem by
 * position and opens SettingsActivity with that item's fragment class name and title as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.torvodor.app.ui.settings.SettingsActivity;
import com.torvodor.app.ui.settings.SettingsListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A tap on an app setting's row: opens the setting's own screen, titled with the setting.
 */
public final class SettingsClickAction implements Function1<View, Unit> {
    public final SettingsListActivity activity;
    public final int position;

    public SettingsClickAction(SettingsListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public Unit invoke(View view) {
        // The adapter is read at click time, so the item is whatever sits at this position when
        // the tap happens.
        SettingsItem item = activity.appSettingsAdapter.getItem(position);
        // The fragment goes by class name as a String extra; the title extra is the string
        // resource id that getTitle returns.
        Intent intent = new Intent(activity, SettingsActivity.class)
                .putExtra("fragment", item.getFragmentClass().getName())
                .putExtra("title", item.getTitle());
        activity.startActivity(intent);
        return Unit.INSTANCE;
    }
}
