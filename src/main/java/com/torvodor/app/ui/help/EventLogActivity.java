/*
 * Shows a scrollable log of stored error events and lets the user send troubleshooting data.
 * onCreate binds the views, then runs EventLogLoader as an RxJava source on the io scheduler. It
 * hands the loader's result or error to EventLogResultConsumer or EventLogErrorConsumer on the
 * main thread, and all three receive this activity. EventLogAdapter turns each EventLogEntry into
 * a row: the entry's error code picks an AppError.Reason, which supplies the icon, title, message
 * and a short code text. onDestroy disposes the load subscription and dismisses the dialog.
 */
package com.torvodor.app.ui.help;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalin.app.us.R;
import com.jaldalin.penabstractionservice.constants.PenDoseErrors;
import com.torvodor.app.core.AppError;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.List;

import org.joda.time.DateTime;

import unnamed.ErrorResources;
import unnamed.ActivityComponent;
import unnamed.AppComponent2;
import unnamed.EventLogEntry;
import unnamed.BaseSpinnerAdapter;
import unnamed.EventLogErrorConsumer;
import unnamed.EventLogResultConsumer;
import unnamed.EventLogLoader;
import unnamed.SendTroubleshootingDataClickListener;
import unnamed.ColorUtils;
import net.danlew.android.joda.DateUtils;
import unnamed.AlarmSettingsBase;
import unnamed.NavigationHelper;
import unnamed.StringConcat;

public class EventLogActivity extends AlarmSettingsBase
{
    /**
     * Taken from sessionProvider in injectDependencies, the same provider that fills navigator.
     */
    public NavigationHelper eventLogger;

    public ListView eventList;
    public View eventListEmpty;
    public View eventListButton;
    public Button sendTroubleshootingDataButton;
    /**
     * Handle for the event log load started in onCreate; onDestroy disposes it.
     */
    public Disposable eventSubscription;
    /**
     * Handed to ColorUtils.dismissDialog in onDestroy.
     */
    public AlertDialog dialog;

    /**
     * Looks up the five child views of one eventlog_item row by id; populateView builds a new one
     * for every row it fills.
     */
    public static class EventLogViewHolder
    {
        public TextView date;
        public ImageView icon;
        public TextView title;
        public TextView message;
        public TextView penDoseCode;

        public EventLogViewHolder(View v)
        {
            icon = v.findViewById(com.jaldalin.app.us.R.id.icon);
            title = v.findViewById(com.jaldalin.app.us.R.id.title);
            message = v.findViewById(R.id.message);
            penDoseCode = v.findViewById(R.id.pen_dose_code);
            date = v.findViewById(R.id.date);
        }
    }

    /**
     * Adapter over the entries list it is given; it keeps that list itself rather than a copy, so
     * getCount and getItem see later changes to it.
     */
    public static class EventLogAdapter extends BaseSpinnerAdapter
    {
        public final List<EventLogEntry> items;

        public EventLogAdapter(Context context, List<EventLogEntry> notification)
        {
            super(context);
            items = notification;
        }

        @Override public View createView(int position, ViewGroup parent)
        {
            // attachToRoot is false because the ListView attaches the returned row itself;
            // inflater is inherited from BaseSpinnerAdapter.
            return inflater.inflate(R.layout.eventlog_item, parent, false);
        }

        /**
         * Fills one eventlog_item row. The reason comes from the entry's error code and may be
         * null, in which case the pen dose code is cleared.
         */
        @Override public void populateView(Object item, int position, View view)
        {
            EventLogEntry entry = (EventLogEntry) item;
            EventLogViewHolder holder = new EventLogViewHolder(view);

            // forCode maps the stored integer code back to a Reason; the branches below treat a
            // null result as an unknown code.
            AppError.Reason info = AppError.Reason.forCode(entry.errorCode);

            // Icon
            int iconResourceId = ErrorResources.iconResId(info);
            // A zero resource id means there is no icon for this reason, and the view is then
            // taken out of the layout with GONE.
            holder.icon.setVisibility(iconResourceId != 0 ? View.VISIBLE : View.GONE);
            holder.icon.setImageResource(iconResourceId);

            // Title
            int titleResourceId = ErrorResources.titleResId(info);
            holder.title.setVisibility(titleResourceId != 0 ? View.VISIBLE : View.GONE);
            // When the title is hidden its text is also cleared to null.
            holder.title.setText(titleResourceId != 0 ? context.getString(titleResourceId) : null);

            // Message
            int messageResourceId = ErrorResources.messageResId(info);
            // Plain text first; the pen dose branch below may replace it with HTML-rendered text.
            holder.message.setText(messageResourceId != 0 ? context.getString(messageResourceId) : null);

            // With a null reason the pen dose code view is cleared.
            if (info != null) {
                boolean isPenDoseError;
                // This switch only decides whether the reason is one of the nine pen dose
                // statuses; the second switch maps each of those to the PenDoseErrors constant of
                // the same name.
                switch (info) {
                    case ST_INTERRUPTED_DOSE:
                    case ST_RECOVERABLE_ERR:
                    case ST_WARNING_EOL:
                    case ST_CRC_CORRUPTED:
                    case ST_DOSE_IN_PROGRESS:
                    case ST_UNRECOVERABLE_ERR:
                    case ST_EXP_END_OF_LIFE:
                    case ST_SENSOR_ERR:
                    case ST_BIG_DOSE:
                        isPenDoseError = true;
                        break;
                    default:
                        isPenDoseError = false;
                        break;
                }
                if (isPenDoseError) {
                    // Stays null only if the default branch is hit, in which case neither the code
                    // text nor the message is changed here.
                    PenDoseErrors doseError = null;
                    switch (info) {
                        case ST_INTERRUPTED_DOSE:
                            doseError = PenDoseErrors.ST_INTERRUPTED_DOSE;
                            break;
                        case ST_RECOVERABLE_ERR:
                            doseError = PenDoseErrors.ST_RECOVERABLE_ERR;
                            break;
                        case ST_WARNING_EOL:
                            doseError = PenDoseErrors.ST_WARNING_EOL;
                            break;
                        case ST_CRC_CORRUPTED:
                            doseError = PenDoseErrors.ST_CRC_CORRUPTED;
                            break;
                        case ST_DOSE_IN_PROGRESS:
                            doseError = PenDoseErrors.ST_DOSE_IN_PROGRESS;
                            break;
                        case ST_UNRECOVERABLE_ERR:
                            doseError = PenDoseErrors.ST_UNRECOVERABLE_ERR;
                            break;
                        case ST_EXP_END_OF_LIFE:
                            doseError = PenDoseErrors.ST_EXP_END_OF_LIFE;
                            break;
                        case ST_SENSOR_ERR:
                            doseError = PenDoseErrors.ST_SENSOR_ERR;
                            break;
                        case ST_BIG_DOSE:
                            doseError = PenDoseErrors.ST_BIG_DOSE;
                            break;
                        default:
                            break;
                    }
                    if ( doseError != null){
                        String type = entry.type;
                        int doseNumber = entry.doseNumber;
                        int priority = doseError.getOverallPriority();
                        // The code text is type, then "0", then the dose number, then ".", then 1
                        // for dose number 1 or else the error's overall priority; for example type
                        // "P", dose 3 and priority 2 give "P03.2", dose 1 gives "P01.1" whatever
                        // the priority, and dose 12 gives "P012.2" because the "0" is always
                        // inserted.
                        final String service = type + "0" + doseNumber + "." + (doseNumber == 1 ? 1 : priority);
                        holder.penDoseCode.setText(service);
                        String message = context.getString(messageResourceId);
                        // For these two reasons the message string is formatted with the entry's
                        // two detail values, then followed by two HTML line breaks and the
                        // secondary dose memory text.
                        if ( info == AppError.Reason.ST_RECOVERABLE_ERR ||
                                info == AppError.Reason.ST_CRC_CORRUPTED ) {
                            message = StringConcat.concatTwoStrings(
                                    context.getString(messageResourceId, entry.firstDetail, entry.secondDetail), "<br><br>")
                                    .append(context.getString(R.string.novo_error_doseMemoryTechnical_messageSecondary))
                                    .toString();
                        }
                        // Html.fromHtml turns the br tags and any other markup into spans, so the
                        // message view shows rendered text rather than raw tags.
                        final Spanned title = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
                        holder.message.setText(title);
                    }
                }
                else{
                    // Other known reasons show the reason's numeric code as the code text and keep
                    // the plain message set above.
                    holder.penDoseCode.setText(String.valueOf(info.getCode()));
                }
            } else {
                holder.penDoseCode.setText(null);
            }

            // Date
            DateTime date = entry.timestamp;
            // The entry's timestamp is rendered through joda-time-android's DateUtils with format
            // flags 17.
            holder.date.setText(DateUtils.formatDateTime(context, date, 17));

            // Stores the holder on the row view as its tag.
            view.setTag(holder);
        }

        @Override public int getCount() { return items.size(); }
        @Override public Object getItem(int position) { return items.get(position); }
        /**
         * The row id is just the position, so ids do not stay with an entry if the list changes.
         */
        @Override public long getItemId(int position) { return position; }
    }

    @Override
    public void injectDependencies(ActivityComponent activityComponent) {
        // The cast throws ClassCastException unless the component is an AppComponent2. Most lines
        // store a provider's current value in a field inherited from AlarmSettingsBase, while
        // scanSoundState, launchIntentSubject, agreementStatusSubject, pendingAgreementMap,
        // networkTimeEnabledSubject and glucoseUnitState keep the provider object itself.
        AppComponent2 appComponent = ((AppComponent2) activityComponent);
        hipaaConsentType = appComponent.urgentLowAlarmProvider.get();
        rweConsentType = appComponent.predictiveAlarmProvider.get();
        navigator = appComponent.sessionProvider.get();
        clock = appComponent.contextProvider.get();
        layoutHolder = appComponent.clockProvider.get();
        scanSoundState = appComponent.scanSoundValueProvider;
        agreementRepository = appComponent.tokenProvider.get();
        pendingCountState = appComponent.snoozeMinutesProvider.get();
        highThreshold = appComponent.highThresholdProvider.get();
        lastAgreementCheckTime = appComponent.timestampProvider.get();
        launchIntentSubject = appComponent.intentProvider;
        agreementStatusSubject = appComponent.dataStoreProvider;
        pendingAgreementMap = appComponent.alarmMapProvider;
        alarmsEnabledStore = appComponent.connectedProvider.get();
        networkTimeEnabledSubject = appComponent.sensorActiveProvider;
        lastSyncTime = appComponent.startTimeProvider.get();
        lastScanTime = appComponent.endTimeProvider.get();
        glucoseUnitState = appComponent.unitProvider;
        userSession = appComponent.userProvider.get();
        analytics = appComponent.settingsProvider.get();
        scanController = appComponent.alarmServiceProvider.get();
        notifier = appComponent.notifierProvider.get();
        alarmManagerWrapper = appComponent.alarmManagerWrapperProvider.get();
        eventLogger = appComponent.sessionProvider.get();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventlog_activity);
        setupToolbar();

        eventList = (ListView) findViewById(R.id.eventList);
        eventListEmpty = findViewById(R.id.eventList_empty);
        eventListButton = findViewById(R.id.eventList_button);
        sendTroubleshootingDataButton = findViewById(R.id.send_troubleshooting_data_btn);
        sendTroubleshootingDataButton.setOnClickListener(new SendTroubleshootingDataClickListener(this));

        // EventLogLoader is the ObservableOnSubscribe source, so it runs once per subscription,
        // here on an io thread because of subscribeOn.
        EventLogLoader loader = new EventLogLoader(this);
        // observeOn moves both consumers onto the main thread, where they may touch views.
        // Completion does nothing because the empty action is passed, and the returned Disposable
        // is kept for onDestroy.
        eventSubscription = new ObservableCreate<>(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventLogResultConsumer(this), new EventLogErrorConsumer(this), Functions.EMPTY_ACTION);
        // Made visible right after subscribing, which is before the load has finished because the
        // load runs on another thread.
        eventListButton.setVisibility(View.VISIBLE);
    }

    @Override public void onDestroy()
    {
        // Disposing before super.onDestroy stops any result or error from being delivered to a
        // destroyed activity.
        ColorUtils.disposeQuietly(eventSubscription);
        // The "onDestroy()" string is the caller label passed along with the dialog.
        ColorUtils.dismissDialog(dialog, "onDestroy()");
        super.onDestroy();
    }

}
