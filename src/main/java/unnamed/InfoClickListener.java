package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torvodor.app.types.PassingObjects;

/**
 * The info button of a chart screen of ChartCallbacks (home, logbook, scan result): shows the
 * chart's info dialog with a single OK that dismisses it. The report pages use
 * ReportsInfoClickListener, which also reports which chart's info was opened.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final int titleRes;
    public final int messageRes;
    public final int iconRes;

    public InfoClickListener(BaseFragment2 fragment, int titleRes, int messageRes, int iconRes) {
        this.fragment = fragment;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.iconRes = iconRes;
    }

    @Override
    public void onClick(View view) {
        PassingObjects.Dialog.okRes(fragment.getActivity(), titleRes, messageRes, iconRes, null).show();
    }
}
