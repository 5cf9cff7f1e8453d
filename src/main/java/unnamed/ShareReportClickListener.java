/*
 * Handles a tap on a report's share control. It logs an analytics event chosen by the chart title,
 * then renders the report's root view beneath a freshly inflated title into a PNG in the reports
 * directory. It then opens a share chooser with a content URI for that image. The share bar and
 * time group are hidden only while drawing and are shown again before the file is written. Any
 * failure while saving or sharing is logged, shown as an unexpected-error dialog and recorded in
 * the event log.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.torvodor.app.core.AppError;
import com.torvodor.app.database.TorvoDorReportsFileProvider;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.types.PassingObjects$Dialog;

import java.io.File;
import java.io.FileOutputStream;

public final class ShareReportClickListener implements View.OnClickListener {

    public final ReportFragment reportFragment;
    public final ReportRequest reportData;

    public ShareReportClickListener(ReportFragment reportFragment, ReportRequest reportData) {
        this.reportFragment = reportFragment;
        this.reportData = reportData;
    }

    @Override
    public final void onClick(View v) {
        // The chart's title resource picks the analytics event; a title not listed logs nothing
        // and sharing still goes ahead.
        int title = reportFragment.getChartResId();

        switch (title) {
            case R.string.daily_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_dailyGraph")).log();
                break;
            case R.string.daily_patterns_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_dailyPatterns")).log();
                break;
            case R.string.time_in_target_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_timeInTarget")).log();
                break;
            case R.string.sensor_usage_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_sensorUsage")).log();
                break;
            case R.string.low_glucose_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_lowGlucoseEvents")).log();
                break;
            case R.string.average_glucose_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_averageGlucose")).log();
                break;
            case R.string.a1c_info_title:
                ((Analytics$Event) reportFragment.analytics.event("didPress_reports_share_estimatedA1c")).log();
                break;

            default:
                break;
        }

        // Hide the share/info bar and the time group
        reportFragment.setViewVisibility(reportFragment.shareAndInfoBar, View.INVISIBLE);
        reportFragment.setViewVisibility(reportFragment.timeGroup, View.INVISIBLE);
        // The root is measured and laid out exactly at its current size, so it has a laid-out
        // state with the controls hidden when it is drawn into the bitmap.
        final int rootWidth = reportFragment.rootView.getWidth();
        final int rootHeight = reportFragment.rootView.getHeight();
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(rootHeight, View.MeasureSpec.EXACTLY);

        reportFragment.rootView.measure(measuredWidth, measuredHeight);
        reportFragment.rootView.layout(0, 0, rootWidth, rootHeight);

        // Create a temp TextView to measure the title height
        LayoutInflater inflater = (LayoutInflater) reportFragment.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first view is measured with a width of at most the root's width and an unbounded
        // height, giving the wrapped title's height.
        TextView temporaryTextView = (TextView) inflater.inflate(R.layout.screenshot_title, null);
        temporaryTextView.setText(reportFragment.getChartResId());

        temporaryTextView.measure(
                View.MeasureSpec.makeMeasureSpec(reportFragment.rootView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Create the TextView that is drawn as the title
        TextView finalTextView = (TextView) inflater.inflate(R.layout.screenshot_title, null);

        // The second view is laid out, not measured, to the root's width and the measured height,
        // so its getHeight is the title height used below; for example, a 1080×1600 root with a
        // 120 px title gives a 1080×1720 bitmap.
        finalTextView.layout(0, 0, reportFragment.rootView.getWidth(), temporaryTextView.getMeasuredHeight());
        finalTextView.setText(reportFragment.getChartResId());

        // Make Bitmap using the root view's width and height + title height
        Bitmap bitmap = Bitmap.createBitmap(rootWidth,
                rootHeight + finalTextView.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Create canvas
        Canvas canvas = new Canvas(bitmap);

        // Set the background color.
        canvas.drawColor(Color.WHITE);
        // Draw title
        finalTextView.draw(canvas);
        // Draw the root view below the title
        canvas.translate(0, finalTextView.getHeight());
        reportFragment.rootView.draw(canvas);

        // Visibility is restored before any file work, so a failure while saving still leaves both
        // controls visible.
        reportFragment.setViewVisibility(reportFragment.timeGroup, View.VISIBLE);
        reportFragment.setViewVisibility(reportFragment.shareAndInfoBar, View.VISIBLE);

        // Create report image, save in directory, and create URI
        try {
            // createTempFile adds a unique part between the prefix and the .png suffix, so
            // repeated shares of the same report do not overwrite each other.
            File image = File.createTempFile(reportFragment.title + TorvoDorReportsFileProvider.SEPARATOR,
                    ".png",
                    reportFragment.getReportsDirectory());
            FileOutputStream fOut = new FileOutputStream(image);
            // The finally block closes the stream even when compress or flush throws; that
            // exception then reaches the outer catch.
            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            // A file-provider content URI is shared instead of a file path, so the receiving app
            // reads the image through the provider.
            Uri uri = SharedFileUris.getUriForFile(
                    reportFragment.requireHostContext(),
                    "com.jaldalin.app.us.fileprovider",
                    image);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The subject fills the format string with the label for the report's day range and
            // the description of the request.
            share.putExtra(
                    Intent.EXTRA_SUBJECT,
                    reportFragment.getFormattedStringRes(
                            R.string.reportShareSubjectFormat,
                            reportFragment.getStringRes(reportFragment.getDaysResId()),
                            reportFragment.describeReport(reportData))
            );
            share.setType("image/png");
            // Grants the app picked in the chooser permission to read the image through the URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent intentChooser = Intent.createChooser(share, reportFragment.getStringRes(R.string.sendChooserTitle));
            Log.tree.debug("StartingActvity: %s", intentChooser);
            reportFragment.launchActivity(intentChooser);
        } catch (Throwable throwable) {
            // Catching Throwable means any failure, including errors, ends in the same log entry,
            // dialog and event.
            Log.tree.error(throwable, "Unable to share report");

            // The dialog message and the logged event code both come from the same
            // unexpected-error reason.
            int message = ErrorMessages.messageFor(AppError.Reason.SYS_UNEXPECTED);
            PassingObjects$Dialog.okRes(reportFragment.getHostActivity(), 0,  message, 0, DialogCallbacks.DEFAULT_CALLBACK).show();

            EventLogService.logErrorEvent(reportFragment.getHostActivity(), AppError.Reason.SYS_UNEXPECTED.code);
        }
    }

}
