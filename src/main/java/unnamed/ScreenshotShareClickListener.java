/*
 * Click handler that records an analytics event for the chart being shared, renders the report
 * view under a title into a PNG, and offers it through the system share chooser. The share and
 * info bar and the time group are hidden while drawing and shown again before the file is written.
 * The image goes to the report cache dir and is exposed through a FileProvider URI with read
 * permission. Any throwable from saving or sharing is logged, shown in an unexpected-error dialog
 * and recorded as an error event.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.TorvoDorReportsFileProvider;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.types.PassingObjects;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public final class ScreenshotShareClickListener implements View.OnClickListener {
    public final ReportFragment presenter;
    public final ReportRequest    reportData;

    public ScreenshotShareClickListener(final ReportFragment presenter, final ReportRequest reportData) {
        this.presenter = presenter;
        this.reportData = reportData;
    }

    @Override public final void onClick(final View v) {
        final ReportFragment reportFragment = presenter;
        final ReportRequest    reportState    = reportData;

        // The value is used as a string resource id: the switch matches it against title strings,
        // and the title text is set from it below. Titles not listed send no event.
        int layoutResId = reportFragment.getChartPadding();

        // click feedback
        switch (layoutResId) {
            default:
                break;
            case R.string.daily_info_title:
                reportFragment.settings.event("didPress_reports_share_dailyGraph").send();
                break;
            case R.string.sensor_usage_info_title:
                reportFragment.settings.event("didPress_reports_share_sensorUsage").send();
                break;
            case R.string.time_in_target_info_title:
                reportFragment.settings.event("didPress_reports_share_timeInTarget").send();
                break;
            case R.string.low_glucose_info_title:
                reportFragment.settings.event("didPress_reports_share_lowGlucoseEvents").send();
                break;
            case R.string.a1c_info_title:
                reportFragment.settings.event("didPress_reports_share_estimatedA1c").send();
                break;
            case R.string.average_glucose_info_title:
                reportFragment.settings.event("didPress_reports_share_averageGlucose").send();
                break;
            case R.string.daily_patterns_info_title:
                reportFragment.settings.event("didPress_reports_share_dailyPatterns").send();
                break;
        }

        // 4 is the value of View.INVISIBLE, which keeps the hidden bars' space, so the captured
        // layout matches the screen apart from the missing controls.
        reportFragment.swapVisibility(reportFragment.statsShareAndInfoBar, 4);
        reportFragment.swapVisibility(reportFragment.timeGroup, 4);
        final int width = reportFragment.rootView.getWidth();
        final int height = reportFragment.rootView.getHeight();
        // Re-measures and lays out the root at its current size with EXACTLY specs, so the hidden
        // state is applied before drawing.
        final int exactly_w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        final int exactly_h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        reportFragment.rootView.measure(exactly_w, exactly_h);
        reportFragment.rootView.layout(0, 0, width, height);
        final LayoutInflater layoutInflater = (LayoutInflater)
                reportFragment.requireActivity().getSystemService("layout_inflater");
        final int layoutID = R.layout.screenshot_title;
        // This first title view is only measured, with the root width as an AT_MOST limit and no
        // height limit, to find how tall the wrapped title is.
        final TextView textView = (TextView)layoutInflater.inflate(layoutID, null);
        textView.setText(reportFragment.getChartPadding());
        final int rootWidth = reportFragment.rootView.getWidth();
        final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width2 = View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.AT_MOST);
        textView.measure(width2, unspecified);
        // A second inflation gets the actual layout (full root width, measured title height) and
        // is the one drawn.
        final TextView view = (TextView)layoutInflater.inflate(layoutID, null);
        width2 = reportFragment.rootView.getWidth();
        int height2 = textView.getMeasuredHeight();
        view.layout(0, 0, width2, height2);
        view.setText(reportFragment.getChartPadding());
        // After layout this equals the measured title height, so a 120px title over a 1600px root
        // gives a bitmap 1720px tall at the root's width.
        height2 = view.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        final Bitmap bitmap = Bitmap.createBitmap(width, height2 + height, config);
        final Canvas canvas = new Canvas(bitmap);
        final int n = -1;
        // -1 as an ARGB color is opaque white, which fills the background before anything is
        // drawn.
        canvas.drawColor(n);
        view.draw(canvas);
        width2 = view.getHeight();
        // Moves the origin down by the title height so the root draws below the title instead of
        // over it.
        canvas.translate(0.0f, (float)width2);
        reportFragment.rootView.draw(canvas);
        // Controls are restored before the file work starts, so they reappear even when saving or
        // sharing fails.
        reportFragment.swapVisibility(reportFragment.timeGroup, 0);
        reportFragment.swapVisibility(reportFragment.statsShareAndInfoBar, 0);
        try {
            // createTempFile adds a unique part between this prefix and the .png suffix, so
            // repeated shares do not overwrite each other. It throws IllegalArgumentException if
            // the prefix is shorter than three characters, and the catch below handles that.
            final String prefix = reportFragment.getString(reportFragment.getDefaultItemCount()) + TorvoDorReportsFileProvider.SEPARATOR;
            final String suffix = ".png";
            final File dir = reportFragment.getReportCacheDir();
            final File file = File.createTempFile(prefix, suffix, dir);
            // try-with-resources closes the stream even if compress fails. PNG is lossless, so the
            // quality value 100 has no effect.
            try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            final Bitmap.CompressFormat pNG = Bitmap.CompressFormat.PNG;
            int compressionFactor = 100;
            bitmap.compress(pNG, compressionFactor, fileOutputStream);
            fileOutputStream.flush();
            }
            final Context context = reportFragment.requireContext();
            String authorityName = "com.jaldalin.app.us.fileprovider";
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths
            // configured for this provider authority; the catch below handles that too.
            final Uri uri = FileProvider.getUriForFile(context, authorityName, file);
            final Intent shareIntent = new Intent();
            final String shareAction = "android.intent.action.SEND";
            shareIntent.setAction(shareAction);
            authorityName = "android.intent.extra.STREAM";
            shareIntent.putExtra(authorityName, uri);
            authorityName = "android.intent.extra.SUBJECT";
            final int subjectFormatId = R.string.reportShareSubjectFormat;
            final Object[] shareFormatArgs = new Object[2];
            final String defaultPGCNConnectString = reportFragment.getString(reportFragment.getDefaultItemCount());
            shareFormatArgs[0] = defaultPGCNConnectString;
            // The subject is built from the same string as the file-name prefix plus the report's
            // date header text.
            shareFormatArgs[1] = reportFragment.dateHeaderText(reportState);
            final String format = reportFragment.getString(subjectFormatId, shareFormatArgs);
            shareIntent.putExtra(authorityName, format);
            shareIntent.setType("image/png");
            // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the app chosen by the user read
            // the content URI.
            shareIntent.addFlags(1);
            final int chooserTitleId = R.string.sendChooserTitle;
            final Intent shareChooserIntent = Intent.createChooser(shareIntent, reportFragment.getString(chooserTitleId));
            final Object[] va_args = { shareChooserIntent };
            Logger.ROOT.debug("StartingActvity: %s", va_args);
            reportFragment.startActivity(shareChooserIntent);
        }
        // this catches any throwable being thrown from the code in this try block
        catch (Throwable error) {

            Logger.ROOT.error(error, "Unable to share report");

            // Every failure is reported as SYS_UNEXPECTED: its message resource fills the OK
            // dialog and its code is logged as an error event.
            final AppError.Reason sysUnexpected = AppError.Reason.SYS_UNEXPECTED;
            final int errorTextResourceId = NetworkErrorResources.getMessageRes(sysUnexpected);
            PassingObjects.Dialog.okRes(
                    reportFragment.requireActivity(), 0, errorTextResourceId, 0, DialogCallbacks.OK)
                    .show();

            EventLogService.logErrorEvent(reportFragment.requireActivity(), sysUnexpected.getCode());
        }
    }
}
