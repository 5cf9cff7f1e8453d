/*
 * Data binding for one timer row in the reminder list. It pushes a TimerEntity and its list view
 * holder into a swipeable row with a label, icon, countdown, enable switch and an included
 * trashcan binding. setVariable stores either input, sets its dirty bit and requests a rebind.
 * executeBindings later reads and clears the bits under a lock and updates only the views that
 * depend on what changed. Automatic timers show a fixed label, icon and switch, cannot be swiped
 * and get a switch listener. Other timers show their own label, can be swiped and get no switch
 * listener.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.daimajia.swipe.SwipeLayout;
import com.jaldalin.app.us.R;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderListActivity;
import com.torvodor.app.ui.reminders.ReminderListAdapter;
import com.torvodor.app.ui.reminders.ReminderService;
import com.torvodor.app.ui.widget.CountDownTextView;

import org.joda.time.DateTime;

public class TimerItemBinding extends ReminderTimerBinding  {

    public static final IncludedLayouts sIncludes;
    /**
     * Countdown time applied in the last pass that touched the timer; null when the timer is
     * disabled or absent.
     */
    public DateTime expireTime;
    // Bit 0x1: timer changed, bit 0x2: view holder changed, bit 0x4: invalidate all.
    public long dirtyFlags;
    /**
     * Created on first need and then reused, so later passes only retarget its holder.
     */
    public TimerItemBinding.DeleteClickListener clickListener;
    public TimerItemBinding.EnableToggleListener toggleListener;
    /**
     * The listener currently added to swipeLayout, kept so the next pass can remove it before
     * adding another.
     */
    public SwipeState swipeListener;
    public final TrashcanBinding trashcanBinding;
    public final LinearLayout rootView;
    public final LinearLayout clickArea;
    public final CountDownTextView countDownView;
    public final TextView labelView;
    public final ImageView iconView;

    public TimerItemBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 root, 1 swipe layout, 2 click area, 3 countdown, 4 label, 5 icon, 6
        // switch, 7 the included trashcan binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, null));
    }

    // The views are looked up once and shared between the super call and the fields.
    private TimerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (SwipeLayout) bindings[1], (SwitchCompat) bindings[6]);
        // Starts with every bit set; invalidateAll at the end replaces this with the full-refresh
        // bit.
        this.dirtyFlags = -1L;
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.trashcanBinding = (TrashcanBinding) bindings[7];
        if (this.trashcanBinding != null) {
            setContainedBinding(this.trashcanBinding);
        }

        this.clickArea = (LinearLayout) bindings[2];
        this.clickArea.setTag(null);
        this.countDownView = (CountDownTextView) bindings[3];
        this.countDownView.setTag(null);
        this.labelView = (TextView) bindings[4];
        this.labelView.setTag(null);
        this.iconView = (ImageView) bindings[5];
        this.iconView.setTag(null);
        this.swipeLayout.setTag(null);
        this.enableSwitch.setTag(null);
        // Lets this binding be looked up from the root view later.
        root.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        // Forwarded so the included binding observes the same lifecycle.
        this.trashcanBinding.setLifecycleOwner(owner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included binding counts as pending for this row too.
        return this.trashcanBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 0x4 alone already forces every branch.
            this.dirtyFlags = 4L;
        }

        this.trashcanBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Id 20 carries the timer and id 6 the view holder; any other id returns false, so the
        // caller knows the value was not consumed.
        if (20 == variableId) {
            this.timer = (TimerEntity) value;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(20);

            this.requestRebind();
        } else {
            if (6 != variableId) {
                return false;
            }

            this.viewState = (ReminderListAdapter.TimerViewHolder) value;
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(6);

            this.requestRebind();
        }
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registers zero observable fields, so there is never a field change to
        // report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean isAutomatic;
        boolean timerEnabled;
        int iconVisibility;
        SwipeState swipeState;
        EnableToggleListener enableToggle;
        String title;
        boolean swipeEnabled;
        DateTime countDownTime;
        DeleteClickListener deleteTimerClick;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setVariable during this pass sets fresh bits
            // and triggers another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TimerEntity timer = this.timer;
        ReminderListAdapter.TimerViewHolder viewStateViewHolder = this.viewState;
        isAutomatic = false;
        timerEnabled = false;
        iconVisibility = 0;
        swipeState = null;
        enableToggle = null;
        title = null;
        swipeEnabled = false;
        countDownTime = null;
        deleteTimerClick = null;

        // Bits above 0x4 are local and record which branch the automatic and enabled checks chose,
        // so later steps can test one mask. Example: only the timer changed (0x1), and it is
        // automatic and enabled. Bits 0x10, 0x1000, 0x40, 0x100 and 0x400 get set, so the label
        // becomes the scanSensor string, the countdown restarts, and the switch listener is
        // pointed at the holder if one is set.
        if ((dirtyFlags & 0x7L) != 0L) {
            isAutomatic = timer != null ? timer.isAutomatic() : false;
            if ((dirtyFlags & 0x5L) != 0L) {
                if (isAutomatic) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x800L;
                }
            }

            if ((dirtyFlags & 0x7L) != 0L) {
                if (isAutomatic) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }

            swipeEnabled = (dirtyFlags & 0x5L) != 0L && !isAutomatic;
            // 0 and 8 are View.VISIBLE and View.GONE, so the icon and switch show only for
            // automatic timers. When only the holder changed, these stay at their defaults but are
            // not applied, because the view step below also tests 0x5.
            iconVisibility = (dirtyFlags & 0x5L) != 0L ? (isAutomatic ? 0 : 8) : 0;
            timerEnabled = (dirtyFlags & 0x5L) != 0L ? (timer != null ? timer.enabled : false) : false;

            if ((dirtyFlags & 0x5L) != 0L) {
                if (timerEnabled) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }

        }

        // Runs when the holder changed or on a full refresh; a null holder leaves the listener
        // null, which clears the click area's listener.
        if ((dirtyFlags & 0x6L) != 0L && viewStateViewHolder != null) {
            deleteTimerClick = this.clickListener;
            if (deleteTimerClick == null) {
                deleteTimerClick = new DeleteClickListener();
                this.clickListener = deleteTimerClick;
            }
            deleteTimerClick.item = viewStateViewHolder;
        }

        if ((dirtyFlags & 0x8L) != 0L) {
            if (timer != null) {
                title = timer.label;
            }

        }
        if ((dirtyFlags & 0x400L) != 0L && timer != null) {
            countDownTime = timer.expireDateTime;
        }

        // 0x100 (automatic) selects the switch listener and 0x20 (not automatic) selects the
        // holder's swipe listener.
        if ((dirtyFlags & 0x120L) != 0L) {
            if ((dirtyFlags & 0x100L) != 0L && viewStateViewHolder != null) {
                enableToggle = this.toggleListener;
                if (enableToggle == null) {
                    enableToggle = new EnableToggleListener();
                    this.toggleListener = enableToggle;
                }
                enableToggle.item = viewStateViewHolder;
            }
            if ((dirtyFlags & 0x20L) != 0L && viewStateViewHolder != null) {
                swipeState = viewStateViewHolder.swipeState;
            }
        }

        // When neither the timer nor a full refresh is pending, title and countdown are discarded,
        // matching the view step below that applies them under the same mask.
        if ((dirtyFlags & 0x5L) != 0L) {
            if (isAutomatic) {
                title = this.labelView.getResources().getString(R.string.scanSensor);
            }
            if (!timerEnabled) {
                countDownTime = null;
            }
        } else {
            countDownTime = null;
            title = null;
        }


        // Keeps the choice exclusive: automatic rows never get a swipe listener and manual rows
        // never get a switch listener.
        if ((dirtyFlags & 0x7L) != 0L) {
            if (isAutomatic) {
                swipeState = null;
            }
            if (!isAutomatic) {
                enableToggle = null;
            }

        } else {
            enableToggle = null;
            swipeState = null;
        }

        if ((dirtyFlags & 0x6L) != 0L) {
            this.trashcanBinding.setViewHolder(viewStateViewHolder);
            this.clickArea.setOnClickListener(deleteTimerClick);
        }

        if ((dirtyFlags & 0x5L) != 0L) {
            CountDownTextView countDown = this.countDownView;
            if (countDown != null) {
                if (countDownTime != null) {
                    // Restart the countdown towards the new expiry time.
                    countDown.finishTimeMillis = countDownTime.getMillis();
                    countDown.stopCountDown();
                    countDown.startCountDown();
                } else {
                    // No expiry time: stop and show a placeholder.
                    countDown.stopCountDown();
                    countDown.finishTimeMillis = -1L;
                    countDown.setText(null);
                    countDown.setText("--:--:--");
                }
            }
            BindingAdapters.setText(this.labelView, title);
            this.iconView.setVisibility(iconVisibility);
            this.swipeLayout.setSwipeEnabled(swipeEnabled);
            this.enableSwitch.setVisibility(iconVisibility);
            BindingAdapters.setChecked(this.enableSwitch, timerEnabled);
        }

        if ((dirtyFlags & 0x7L) != 0L) {
            SwipeLayout layout = this.swipeLayout;
            SwipeState previousListener = this.swipeListener;
            if (layout != null) {
                if (previousListener != null) {
                    // Removing the old listener first stops repeated passes from stacking
                    // listeners on the layout.
                    layout.removeSwipeListener(previousListener);
                }
                if (swipeState != null) {
                    layout.addSwipeListener(swipeState);
                }
            }
            // A null listener, as for manual timers, detaches any previous one.
            this.enableSwitch.setOnCheckedChangeListener(enableToggle);
        }


        if ((dirtyFlags & 0x5L) != 0L) {
            this.expireTime = countDownTime;
        }

        if ((dirtyFlags & 0x7L) != 0L) {
            this.swipeListener = swipeState;
        }

        // Runs the included trashcan binding in the same pass.
        this.trashcanBinding.executePendingBindings();
    }



    static {
        // Declares that the view in slot 1 includes the trashcan layout, whose binding is placed
        // in slot 7.
        IncludedLayouts includes = new IncludedLayouts(8);
        String[] layouts = new String[]{"trashcan"};
        int[] indexes = new int[]{7};
        int[] layoutIds = new int[]{R.layout.trashcan};
        includes.setIncludes(1, layouts, indexes, layoutIds);
        sIncludes = includes;
    }

    /**
     * Switch handler for automatic rows. It logs, sends an analytics event and writes the new
     * state onto the holder's timer. It then asks the reminder service to update the timer when a
     * service is set, and reloads the reminders through the activity.
     */
    public static class EnableToggleListener implements CompoundButton.OnCheckedChangeListener {
        public ReminderListAdapter.TimerViewHolder item;

        @Override
        public void onCheckedChanged(CompoundButton button, boolean enabled) {

            ReminderListAdapter.TimerViewHolder viewState = this.item;

            Object[] args = new Object[0];
            Logger.LogChannel tree = Logger.tree;
            tree.info("enableChanged-timer", args);

            ((AnalyticsEvent) viewState.adapter.dataSource.event("didToggle_scanSensor")).send();
            TimerEntity timer = (TimerEntity) viewState.item;
            // The entity is changed in place before the service call, so the service receives the
            // new state.
            timer.enabled = enabled;
            ReminderService reminderService = viewState.adapter.reminderService;
            if (reminderService != null) {
                reminderService.updateReminder(button.getContext(), timer);
            }
            // The adapter's listener must be a ReminderListCallbacks, or this cast throws
            // ClassCastException.
            ReminderListActivity.ReminderListCallbacks callbacks = (ReminderListActivity.ReminderListCallbacks) viewState.adapter.listener;
            tree.debug("checkChanged");
            callbacks.getActivity().loadReminders();
        }
    }

    /**
     * Click handler for the row's click area; it calls openReminder on the holder.
     */
    public static class DeleteClickListener implements View.OnClickListener {
        public ReminderListAdapter.TimerViewHolder item;

        @Override
        public void onClick(View view) {
            this.item.openReminder();
        }
    }
}
