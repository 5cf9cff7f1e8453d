package unnamed;

import com.torvodor.app.ui.scanresult.ScanResultActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Logs whether the scan result screen shows its glucose value and units, with what the value view
 * describes.
 */
public final class ValueDisplayConsumer implements Consumer<Boolean> {
    public final ScanResultActivity activity;

    public ValueDisplayConsumer(ScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean shown) {
        Object description = activity.detailFragment != null && activity.detailFragment.glucoseValueView != null
                ? activity.detailFragment.glucoseValueView.getContentDescription() : null;
        Logger.tree.log("Scan result value shown: %s %s", new Object[]{shown, description});
    }
}
