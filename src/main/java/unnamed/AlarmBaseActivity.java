package unnamed;

/**
 * Base of the screens that follow the glucose alarm system: while the screen is resumed it hears
 * of every alarm event and updates itself on the main thread.
 */
public abstract class AlarmBaseActivity extends BaseActivity2 implements GlucoseAlarmsManager.AlarmEventListener {
    public GlucoseAlarmsManager notifier;
    public AlarmScheduler alarmManagerWrapper;

    /** Called on the main thread after an alarm event. */
    public abstract void onAlarmStateChanged();

    @Override
    public void onAlarmEvent() {
        runOnUiThread(this::onAlarmStateChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notifier != null && !notifier.alarmListeners.contains(this)) {
            notifier.alarmListeners.add(this);
        }
    }

    @Override
    public void onPause() {
        if (notifier != null) {
            notifier.alarmListeners.remove(this);
        }
        super.onPause();
    }
}
