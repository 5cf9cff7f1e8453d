/*
 * Displays a timestamp as a clock time, or as an abbreviated relative span when relative mode is
 * on and the time is more than a minute old. A TickRunnable reposts itself on the view's Handler
 * to refresh the text, and waits longer between refreshes as the time ages. Attach, detach and
 * visibility changes start and stop that loop. The time and the mode are carried across state
 * saves in a SavedState parcel.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that automatically updates its display to show a relative time as the time gets further
 * into the past.
 */
public class RelativeTimeTextView extends TextView {

    /**
     * -1 means no time is set, and refreshTime and setTime then leave the text unchanged.
     */
    public long time = -1;
    public boolean showRelativeTime = false;

    public TickRunnable tickRunnable;
    /**
     * Created on the thread that builds the view, so ticks run on that thread's looper.
     */
    public final Handler handler = new Handler();


    public RelativeTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the flag; it neither starts nor stops a loop that is already running or idle.
     */
    public void setShowRelativeTime(boolean showRelativeTime) {
        this.showRelativeTime = showRelativeTime;
    }

    public void refreshTime() {
        if (time != -1) {
            setText(getTimeDisplayString());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTicking();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTicking();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type is handed straight to TextView.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        time = savedState.time;
        showRelativeTime = savedState.showRelativeTime;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.time = time;
        savedState.showRelativeTime = showRelativeTime;
        return savedState;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes, with that ancestor's new visibility,
        // so hiding a parent stops the ticking.
        if (visibility == TextView.GONE || visibility == TextView.INVISIBLE) {
            stopTicking();
        }
        else {
            startTicking();
        }
    }

    public void setTime(long time) {
        this.time = time;
        // The old runnable holds the previous time, so it is removed before a new one is created;
        // startTicking posts the new one only in relative mode.
        stopTicking();
        tickRunnable = new TickRunnable(this.time);
        startTicking();

        if (time != -1) {
            setText(getTimeDisplayString());
        }
    }

    private CharSequence getTimeDisplayString() {
        final CharSequence dateTimeCharSequence = DateUtils.formatDateTime(getContext(), time, DateUtils.FORMAT_SHOW_TIME);
        final long now = System.currentTimeMillis();
        // Example: a time 90 s old gives the relative span. A time 30 s old, or any future time
        // (which gives a negative difference), gives the clock time.
        return showRelativeTime && now - time > 60000 ?
                DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE) :
                dateTimeCharSequence;
    }

    public final void startTicking() {
        if (showRelativeTime) {
            // post runs the first tick right away; that tick refreshes the text and schedules the
            // next one.
            handler.post(tickRunnable);
        }
    }

    public final void stopTicking() {
        handler.removeCallbacks(tickRunnable);
    }

    public class TickRunnable implements Runnable {

        public final long time;

        public TickRunnable(long time) {
            this.time = time;
        }

        @Override
        public void run() {
            // abs treats future times like past ones. Example: a time 3 hours old refreshes
            // hourly, one 2 days old refreshes daily, and one under an hour old refreshes every
            // minute.
            long delta = Math.abs(System.currentTimeMillis() - time);

            long delay = DateUtils.MINUTE_IN_MILLIS;

            if (delta > DateUtils.WEEK_IN_MILLIS) {
                delay = DateUtils.WEEK_IN_MILLIS;
            }
            else if (delta > DateUtils.DAY_IN_MILLIS) {
                delay = DateUtils.DAY_IN_MILLIS;
            }
            else if (delta > DateUtils.HOUR_IN_MILLIS) {
                delay = DateUtils.HOUR_IN_MILLIS;
            }

            refreshTime();

            // Reposting itself keeps the loop going until stopTicking removes it.
            handler.postDelayed(this, delay);
        }
    }

    public static class SavedState extends BaseSavedState {
        public long time;
        public boolean showRelativeTime;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The fields are written after the superclass data, in the order the Parcel
            // constructor reads them back; changing one order without the other corrupts the
            // restored state.
            super.writeToParcel(out, flags);
            out.writeLong(time);
            // The flag is stored as 1 or 0 and read back by comparing with 1.
            out.writeInt(showRelativeTime ? 1 : 0);
        }

        // required field that makes Parcelables from a Parcel
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public SavedState(Parcel in) {
            super(in);
            time = in.readLong();
            showRelativeTime = in.readInt() == 1;
        }
    }
}
