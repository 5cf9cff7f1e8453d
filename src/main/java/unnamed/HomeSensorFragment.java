/*
 * Shows a sensor's warm-up countdown, remaining life or end state on the home screen and refreshes
 * it each second. onViewCreated binds the views, then embeds a HomeFragment or inflates scan
 * instructions depending on the arguments, reads the sensor and calls updateSensorUi. That method
 * picks a state from the warm-up and life times that SensorState derives with the injected
 * sensorRepository. It hands the life display to updateLifeLights and starts a
 * SensorCountdownTimer whose ticks call it again until onDestroyView cancels the timer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldalin.app.us.R;
import com.torvodor.app.types.SensorState;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.widget.LightBarView;
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class HomeSensorFragment extends BaseFragment2 implements ChartCallbacks.ChartListener {

    /**
     * Set once by updateSensorUi and reset to null only in onDestroyView; while non-null, no other
     * timer is created, even after this one finishes.
     */
    public SensorCountdownTimer countdownTimer;

    public AlarmSettings sensorRepository;

    /**
     * Comes from the "sensor" argument; while it is null, updateSensorUi returns at once and no
     * sensor state is shown.
     */
    public Sensor<DateTime> sensor;

    public TextView sensorStatusView;
    public ViewStub newSensorStub;
    public LightBarView lifeLightBar;
    public TextView sensorLifeText;
    public NoteBalloonFrame noteBalloonFrame;
    /**
     * When true, a HomeFragment is embedded, and an expired sensor shows the start-new-sensor
     * banner even if it has not ended.
     */
    public boolean hasRecentData;

    @Override
    public void inject(ActivityComponent activityComponent) {
        // The cast throws ClassCastException unless the component is an AppComponent2; settings
        // and sensorRepository come from its providers.
        AppComponent2 component = (AppComponent2) activityComponent;
        settings = component.settingsProvider.get();
        sensorRepository = component.contextProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewgroup, savedInstanceState);
        return inflater.inflate(R.layout.home_fragment, viewgroup, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        newSensorStub = view.findViewById(R.id.newsensor_stub);
        sensorStatusView = view.findViewById(R.id.sensorStatus);
        lifeLightBar = view.findViewById(R.id.sensorLifeLights);
        sensorLifeText = view.findViewById(R.id.sensorLifeText);
        noteBalloonFrame = view.findViewById(R.id.note_balloon_frame);

        Bundle args = getArguments();
        if(args == null)
            return;

        hasRecentData = args.getBoolean("hasRecentData", false);
        // With recent data, a HomeFragment is added in homeContent; otherwise the new-sensor stub
        // is inflated and shows both scan instruction strings joined by a space.
        if(hasRecentData) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment f = new HomeFragment();
            ft.add(R.id.homeContent, f, null);
            ft.commit();
        } else {
            View v = newSensorStub.inflate();
            TextView readyToScanDetail = v.findViewById(R.id.readyToScanDetail);
            readyToScanDetail.setText(getString(R.string.androidScanInstruction1) +
                    " " + getString(R.string.androidScanInstruction2));
        }

        // Unchecked cast: a missing argument leaves sensor null, and a value of another class
        // fails here.
        sensor = (Sensor<DateTime>) args.getSerializable("sensor");
        updateSensorUi();
    }

    @Override
    public void onDestroyView() {
        // The cancelled timer is cleared, so updateSensorUi starts a new one when the view is recreated.
        super.onDestroyView();
        if (countdownTimer != null) {
            Logger.tree.debug("cancel sensor timer");
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onReadingSelected(ReadingHolder<DateTime> reading, boolean isBulk) {
    }

    @Override
    public void onBalloonRequested(final NoteBalloonPresenter referenceView, boolean repositionChart) {
        Logger.tree.debug("Show the note balloon");
        noteBalloonFrame.setReferenceView(referenceView);
        noteBalloonFrame.setVisibility(View.VISIBLE);
        noteBalloonFrame.bringToFront();
        noteBalloonFrame.forceLayout();
    }

    /**
     * Runs from onViewCreated and on every timer tick and finish, so each call recomputes the
     * whole state from the sensor's current times.
     */
    public void updateSensorUi() {
        Logger.LogChannel logger = Logger.tree;
        logger.verbose("XXX Update the UI");
        if (sensor == null) {
            return;
        }

        // Warm-up is checked before life, so a sensor that is still warming up shows the warm-up
        // state whatever its life time.
        long warmupRemainingMs = SensorState.getRemainingWarmupMillis(sensor, sensorRepository);
        long lifeRemainingMs = SensorState.getRemainingTimeMillis(sensor, sensorRepository);

        if (warmupRemainingMs > 0) {
            // Both values round up. For 90 minutes (5,400,000 ms), minutes is 90, above 60, so
            // hours is ceil(1.5) = 2 and the text reads 2 hours. At 45.5 minutes the text reads 46
            // minutes.
            int hours = (int) Math.ceil(warmupRemainingMs / 3600000.0);
            int minutes = (int) Math.ceil(warmupRemainingMs / 60000.0);
            String readyInStr;
            if (minutes > 60) {
                readyInStr = getResources().getQuantityString(R.plurals.hours, hours, hours);
            } else {
                readyInStr = getResources().getQuantityString(R.plurals.minutes, minutes, minutes);
            }

            Resources.Theme myTheme = requireContext().getTheme();

            sensorStatusView.setText(getString(R.string.sensorReadyIn, readyInStr));
            sensorStatusView.setBackgroundColor(
                    getResources().getColor(R.color.theme_glucose_warn, myTheme));
            sensorStatusView.setCompoundDrawables(null, null, null, null);
            lifeLightBar.setVisibility(View.INVISIBLE);
            sensorLifeText.setText(R.string.sensorWarmingUp);
            sensorLifeText.setTextColor(getResources().getColor(
                    R.color.theme_primary_text, myTheme));
            sensorLifeText.setBackgroundColor(getResources().getColor(
                    R.color.theme_glucose_warn, myTheme));

        } else if (lifeRemainingMs > 0) {

            Sensor<DateTime> current = sensor;

            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
            boolean nfcIsEnabled = nfcAdapter !=null
                    && nfcAdapter.isEnabled();
            if (nfcIsEnabled) {
                sensorStatusView.setText(getString(R.string.sensorIsReady));
                sensorStatusView.setBackgroundColor(getResources().getColor(
                        R.color.theme_glucose_ok, requireContext().getTheme()));
            } else {
                sensorStatusView.setText(getString(R.string.error_nfc_disabled));
                sensorStatusView.setBackgroundColor(getResources().getColor(
                        R.color.theme_glucose_warn, requireContext().getTheme()));
            }
            sensorStatusView.setCompoundDrawables(null, null, null, null);
            updateLifeLights(lifeRemainingMs, current);

        } else if(hasRecentData || sensor.ended) {

            // Reached once warm-up and life are both used up; with recent data or an ended sensor,
            // the banner offers a new sensor and opens HomeActivity when tapped.
            sensorStatusView.setText(getString(R.string.startNewSensor));
            sensorStatusView.setBackgroundColor(getResources().getColor(
                    R.color.theme_glucose_warn, requireContext().getTheme()));
            sensorStatusView.setCompoundDrawablesWithIntrinsicBounds(2131230956, 0, 0, 0);
            sensorStatusView.setOnClickListener(v -> {
                Intent intent = HomeActivity.newIntent(getActivity());
                Logger.tree.debug("StartingActivity: %s", intent);
                startActivity(intent);
            });

            // With 0 ms, days and hours are both 0 and the duration is not positive, so
            // updateLifeLights takes its ended branch and never reads the null sensor.
            updateLifeLights(0, null);
        } else {
            // Any other expired sensor leaves for HomeActivity; the return skips the timer, and
            // the log line builds its own separate intent.
            logger.debug("StartingActivity: %s", HomeActivity.newIntent(getActivity()));
            startActivity(HomeActivity.newIntent(getActivity()));
            return;
        }

        // The field is assigned before start. When lifeRemainingMs is 0 or less,
        // CountDownTimer.start calls onFinish at once, and the nested updateSensorUi then sees a
        // timer and makes no other. The length is the life time, even during warm-up.
        if(countdownTimer == null) {
            countdownTimer = new SensorCountdownTimer(lifeRemainingMs, 1000);
            countdownTimer.start();
        }
    }

    /**
     * Sets the sensor life light bar colors and text based on the progression
     * of the sensor lifetime.
     */
    public final void updateLifeLights(long remainingTimeMs, Sensor<DateTime> sensor) {

        Resources.Theme theme = requireContext().getTheme();
        int textColorId = R.color.theme_primary_text_inverse;
        sensorLifeText.setTextColor(getResources().getColor(textColorId, theme));
        int backgroundId = R.color.theme_sensor_life_text_background;
        sensorLifeText.setBackgroundColor(getResources().getColor(backgroundId, theme));

        // Each value is truncated and counted from the whole duration, so 2 days 5 hours gives
        // days 2 and hours 53; only the first non-zero unit is used below.
        Duration duration = Duration.millis(remainingTimeMs);
        int minutes = (int)duration.getStandardMinutes();
        int hours = (int)duration.getStandardHours();
        int days = (int)duration.getStandardDays();

        // Needs a non-null sensor. A 15-day start-to-expiry span with a 12-hour warm-up gives
        // completedHours 12, above 6, so totalDays is 14. With 14 days 3 hours left,
        // descriptionDays is 15, capped to 14 of 14 lights.
        if (days != 0) {
            int descriptionDays = days + 1;

            long warmUpDuration = sensor.getWarmupEndTime().getTime()
                    - sensor.startDate.getTime();
            long totalDuration = sensor.getExpirationTime().getTime()
                    - sensor.startDate.getTime();

            int completedHours = (int) TimeUnit.HOURS.convert(
                    warmUpDuration, TimeUnit.MILLISECONDS);
            int totalDays = (int) TimeUnit.DAYS.convert(
                    totalDuration, TimeUnit.MILLISECONDS);
            if (completedHours > 6)
                --totalDays;

            if(descriptionDays > totalDays)
                descriptionDays = totalDays;

            lifeLightBar.setVisibility(View.VISIBLE);
            lifeLightBar.setLightBarSize(totalDays);
            lifeLightBar.setLightDrawable(getResources().getDrawable(
                    R.drawable.lightbar_background_green, theme));
            lifeLightBar.setLightCount(descriptionDays);

            String dayRemainingStr = getResources().getQuantityString(
                    R.plurals.days, descriptionDays, descriptionDays);
            sensorLifeText.setText(getEndsInText(dayRemainingStr));
        } else if (hours != 0) {
            // Here the bar has 24 red slots: 5 hours 20 minutes gives hours 5, so it shows 6 hours
            // with 6 lights lit.
            int descriptionHours = hours + 1;

            lifeLightBar.setVisibility(View.VISIBLE);
            lifeLightBar.setLightBarSize(24);
            lifeLightBar.setLightDrawable(getResources().getDrawable(
                    R.drawable.lightbar_background_red, theme));
            lifeLightBar.setLightCount(descriptionHours);

            String hourRemainingStr = getResources().getQuantityString(
                    R.plurals.hours, descriptionHours, descriptionHours);
            sensorLifeText.setText(getEndsInText(hourRemainingStr));
        } else { // No more days to display, only minutes

            // Below one hour the bar is hidden and the text gets the theme_glucose_low background.
            lifeLightBar.setVisibility(View.INVISIBLE);
            sensorLifeText.setBackgroundColor(
                    getResources().getColor(R.color.theme_glucose_low, theme));

            // Any positive remainder shows minutes plus one, so 30 seconds reads 1 minute; zero
            // shows the ended text.
            if(duration.getMillis() > 0) {
                int descriptionMinutes = minutes + 1;
                String dayRemainingStr = getResources().getQuantityString(
                        R.plurals.minutes, descriptionMinutes, descriptionMinutes);
                sensorLifeText.setText(getEndsInText(dayRemainingStr));
            } else {
                sensorLifeText.setText(getString(R.string.sensorHasEnded));
            }
        }
    }

    public final String getEndsInText(String dayRemainingStr) {
        return getResources().getString(R.string.sensorEndsIn, dayRemainingStr);
    }

    /**
     * As an inner class, it calls this fragment's updateSensorUi on each tick and on finish until
     * onDestroyView cancels it.
     */
    public final class SensorCountdownTimer extends CountDownTimer {

        public SensorCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateSensorUi();
        }

        @Override
        public void onFinish() {
            updateSensorUi();
        }
    }
}
