package com.torvodor.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import com.jaldalin.app.us.R;

/**
 * A text view that counts down to a finish time.
 * <p/>
 * Text will be built on each timer tick. It will break it down like so and attempt to display it
 * <ul>
 * <li><b>textPrefix</b>: optional prefix</li>
 * <li><b>formattedSecondsInMinutes</b>: the remaining seconds formatted as elapsed time.</li>
 * <li><b>textSuffix</b>: optional suffix</li>
 * </ul>
 * <p/>
 * When the count down reaches zero, textFinished is shown instead if it is set.
 * Text set with setText is replaced on the next tick.
 */
public class CountDownTextView extends TextView {

    /**
     * The tick interval in milliseconds. Half-second ticks keep the shown second from lagging more
     * than half a second.
     */
    public static final int SECOND_TICK_TIME = 500;
    public String textSuffix;
    public String textPrefix;
    public String textFinished;

    public OnFinishListener onFinishListener;
    public CountDownTimer countDownTimer;
    /**
     * A wall-clock finish time in milliseconds. The value -1 means no count down, and
     * startCountDown then does nothing.
     */
    public long finishTimeMillis = -1;

    public Formatter formatter = new NoOpFormatter();

    public CountDownTextView(Context context, AttributeSet attribute) {
        super(context, attribute);
        readAttributes(context, attribute);
    }

    public CountDownTextView(Context context, AttributeSet attribute, int defStyle) {
        super(context, attribute, defStyle);
        readAttributes(context, attribute);
    }

    public final void readAttributes(Context context, AttributeSet attributes) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attributes, R.styleable.CountDownTextView, 0, 0);

        // Edit mode leaves prefix, suffix and finished text null, so only the bare elapsed time is
        // shown.
        if (!isInEditMode()) {
            // Styled texts are not read in edit mode
            textSuffix = styledAttributes.getString(3);
            textPrefix = styledAttributes.getString(2);
            textFinished = styledAttributes.getString(1);


        }

        // The styled attributes are recycled in both the edit-mode and normal paths.
        styledAttributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching, detaching and visibility changes start and stop the timer, so it runs only
        // while the view is attached and visible.
        startCountDown();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only state saved by this class carries a finish time. Any other state is handed straight
        // to the superclass.
        if (!(state instanceof CountDownSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            CountDownSavedState savedState = (CountDownSavedState) state;
            finishTimeMillis = savedState.savedMillis;
            super.onRestoreInstanceState(savedState.getSuperState());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final CountDownSavedState savedState = new CountDownSavedState(superState);
        savedState.savedMillis = finishTimeMillis;
        return savedState;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only startCountDown if we are actually visible ... this isn't visibility in respect to
        // a user visible event ... this is "is it actually visible now".
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopCountDown();
        } else {
            startCountDown();
        }
    }

    public final void startCountDown() {
        // The null check keeps attach and visibility callbacks from starting a second timer.
        if (finishTimeMillis != -1 && countDownTimer == null) {


            final long currentTimeMillis = System.currentTimeMillis();

            // The duration is worked out from wall-clock time at each start, so a restarted or
            // restored view resumes with the time actually left.
            final long finalTime = finishTimeMillis - currentTimeMillis;
            countDownTimer = new CountDownTimer(finalTime, SECOND_TICK_TIME) {
                @Override
                public void onFinish() {
                    updateText(0);
                    if (onFinishListener != null) {
                        onFinishListener.onCountDownFinished();
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Truncates to whole seconds, e.g. 1999 ms shows as 1.
                    updateText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                }
            };

            countDownTimer.start();
        }
    }

    public final void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void updateText(long secondsRemaining) {
        // textFinished replaces the time only at exactly zero seconds and only when it is
        // non-empty. Otherwise "00:00" is shown with prefix and suffix.
        if (secondsRemaining == 0 && !TextUtils.isEmpty(textFinished)) {
            setText(textFinished);
        } else {
            // The formatter must be set; the time is always formatted as elapsed time
            Objects.requireNonNull(formatter);
            // For example, 75 seconds formats as "01:15" and 3700 seconds as "1:01:40".
            String formattedTimeRemaining = DateUtils.formatElapsedTime(secondsRemaining);
            StringBuilder builder = new StringBuilder(formattedTimeRemaining);
            if (!TextUtils.isEmpty(textPrefix)) {
                builder.insert(0, textPrefix);
            }
            if (!TextUtils.isEmpty(textSuffix)) {
                builder.append(textSuffix);
            }
            setText(builder);
        }
    }

    public void setTextPrefix(String textPrefix) {
        this.textPrefix = textPrefix;
    }

    public void setTextSuffix(String textSuffix) {
        this.textSuffix = textSuffix;
    }

    public void setTextFinished(String textFinished) {
        this.textFinished = textFinished;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public interface Formatter {
    }

    public interface OnFinishListener {
        void onCountDownFinished();
    }

    /**
     * Carries the finish time across view state save and restore.
     */
    public static class CountDownSavedState extends View.BaseSavedState {
        public static final Creator<CountDownSavedState> CREATOR = new Creator<CountDownSavedState>() {

            /**
             * @return a new {@link CountDownSavedState} filled with the properties contained
             * in the provided {@link Parcel}
             */
            @Override
            public CountDownSavedState createFromParcel(Parcel in) {
                return new CountDownSavedState(in);
            }

            /**
             * @return an array of {@link CountDownSavedState} of the provided size.
             */
            @Override
            public CountDownSavedState[] newArray(int size) {
                return new CountDownSavedState[size];
            }
        };

        public long savedMillis;

        /**
         * Constructor called from {@link CountDownTextView#onSaveInstanceState}
         */
        public CountDownSavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order must match the read order in the Parcel constructor: superclass
            // state first, then the finish time.
            out.writeLong(savedMillis);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        public CountDownSavedState(Parcel in) {
            super(in);
            savedMillis = in.readLong();
        }
    }

    public static class NoOpFormatter implements Formatter {
    }
}
