/*
 * A settings view that, after the base class handles an enable or disable, passes the same state
 * on to its parent.
 */
package unnamed;

import android.content.Context;

public class ChartSettingsView extends BaseSettingsView {

    public ChartSettingsView(Context context, ItemDataManager dataManager, LegendEntry legend) {
        super(context, dataManager, legend);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.parent.setEnabled(enabled);
    }
}
