/*
 * A callback tied to one adapter position that builds the row for that settings item. It looks up
 * the item, resolves the item's title and summary against the activity, and sets a row carrying a
 * click action for the same position on the holder's binding.
 */
package unnamed;

import android.widget.ArrayAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import com.torvodor.app.ui.settings.SettingsListActivity;

public final class SettingsItemBinder implements Function3<SettingsListActivity, Integer, SettingsListActivity.ItemViewHolder, Unit> {
    public final SettingsListActivity.AppSettingsAdapter adapter;
    public final int position;

    @Override
    public final Unit invoke(SettingsListActivity a, Integer b, SettingsListActivity.ItemViewHolder c) {
        ArrayAdapter adapter = this.adapter;
        int position = this.position;
        SettingsListActivity activity = (SettingsListActivity) a;
        SettingsListActivity.ItemViewHolder holder = (SettingsListActivity.ItemViewHolder) c;
        // The position must be within the adapter's range.
        SettingsItem item = (SettingsItem) adapter.getItem(position);
        String title = activity.getString(item.getTitle());
        String summary = item.getSummary(activity);
        SettingsRow row = new SettingsRow(title, summary, 0, 0, new SettingsClickAction(activity, position), null);
        holder.binding.setRow(row);
        return Unit.INSTANCE;
    }

    public SettingsItemBinder(SettingsListActivity.AppSettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
