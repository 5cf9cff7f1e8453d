/*
 * RecyclerView adapter for a mixed reminder list. items holds TimerEntity rows, AlarmEntity rows
 * and any other object as a header, and each kind maps to a view type, a data-binding layout and a
 * holder class. Binding pushes the row object and its holder into the layout's binding. It then
 * registers the row's SwipeLayout with the inherited swipeItemManager, so swipe listeners follow
 * adapter positions as views are reused. Timer and alarm holders open ReminderConfigActivity for
 * their entity through the activity the listener exposes.
 */
package com.torvodor.app.ui.reminders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.jaldalin.app.us.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.util.extensions.Direction;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.Logger;
import unnamed.ReminderAlarmBinding;
import unnamed.ReminderCallbacks;
import unnamed.ReminderHeaderBinding;
import unnamed.ColorUtils;
import unnamed.ReminderTimerBinding;
import unnamed.SwipeState;
import unnamed.SwipeRecyclerAdapter;
import unnamed.SwipeItemManager;
import unnamed.SwipeAdapterInterface;

public class ReminderListAdapter extends SwipeRecyclerAdapter {

    /**
     * Must be a ReminderListActivity.ReminderListCallbacks, since openReminder casts to that type.
     */
    public final ReminderCallbacks listener;
    public final ReminderService reminderService;

    /**
     * Starts empty; getItemCount and every position lookup read this list directly, so changes
     * reach the RecyclerView only after a matching notify call on the adapter.
     */
    public List<Object> items = new ArrayList<>();

    public Analytics dataSource;

    public ReminderListAdapter(ReminderCallbacks listener, Analytics dataSource, ReminderService reminderService) {
        this.listener = listener;
        // Resets the inherited swipe manager: mode 1, no remembered open positions or shown
        // layouts, and openPosition -1.
        swipeItemManager.mode = 1;
        swipeItemManager.openPositions.clear();
        swipeItemManager.shownLayouts.clear();
        swipeItemManager.openPosition = -1;
        this.dataSource = dataSource;
        this.reminderService = reminderService;
    }
 
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every row, header included, uses the same id, so each row layout must contain a
        // SwipeLayout with id swipe or onBindViewHolder throws.
        return R.id.swipe;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a timer and type 2 an alarm; anything else, for example a ReminderHeader
        // constant, is type 0 and gets a HeaderViewHolder in onCreateViewHolder.
        if (items.get(position) instanceof TimerEntity) {
            return 1;
        } else if (items.get(position) instanceof AlarmEntity) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BindingViewHolder bindingViewHolder = ((BindingViewHolder) holder);
        // Stored before binding so that openReminder later reads the item this holder currently
        // shows.
        bindingViewHolder.item = items.get(position);
        ViewDataBinding binding = ViewDataBinding.getBinding(bindingViewHolder.itemView);
        if (binding != null) {
            // The item goes to binding variable 20 and the holder to variable 6, each flushed at
            // once with executePendingBindings.
            binding.setVariable(20, bindingViewHolder.item);
            binding.executePendingBindings();
            binding.setVariable(6, bindingViewHolder);
            binding.executePendingBindings();
        } else {
            Logger.instance.debug("not setting views and executing pending bindings - binding is null", new Object[0]);
        }

        // Swipe listeners are attached once per layout; later binds only update their positions.
        SwipeItemManager manager = swipeItemManager;
        View itemView = bindingViewHolder.itemView;
        RecyclerView.Adapter swipeAdapter = manager.adapter;
        int swipeLayoutId;
        // -1 is View.NO_ID, for which findViewById returns null, so a manager without an adapter
        // ends in the exception below.
        if (swipeAdapter != null) {
            swipeLayoutId = ((SwipeAdapterInterface) swipeAdapter).getSwipeLayoutId(position);
        } else {
            swipeLayoutId = -1;
        }
        SwipeItemManager.LayoutPositionListener layoutListener = manager.new LayoutPositionListener(position);
        SwipeLayout layout = (SwipeLayout) itemView.findViewById(swipeLayoutId);
        if (layout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The PositionTag stored under the swipe layout id marks a layout already set up;
        // shownLayouts gains each layout only once, on its first bind.
        if (layout.getTag(swipeLayoutId) == null) {
            SwipeItemManager.SwipePositionListener swipeListener = manager.new SwipePositionListener(position);
            layout.addSwipeListener(swipeListener);
            layout.addOnLayoutListener(layoutListener);
            layout.setTag(swipeLayoutId, manager.new PositionTag(position, swipeListener, layoutListener));
            manager.shownLayouts.add(layout);
        } else {
            SwipeItemManager.PositionTag tag = (SwipeItemManager.PositionTag) layout.getTag(swipeLayoutId);
            // A view first bound at position 3 and later rebound at 7 keeps its original
            // listeners, which now report 7.
            tag.swipeListener.position = position;
            tag.layoutListener.position = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new TimerViewHolder(inflater, parent);
            case 2:
                return new AlarmViewHolder(inflater, parent);
            default:
                return new HeaderViewHolder(inflater, parent);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only variable 6 and the item are cleared; variable 20 keeps the last item until the next
        // bind overwrites it.
        BindingViewHolder bindingViewHolder = (BindingViewHolder) holder;
        ViewDataBinding binding = ViewDataBinding.getBinding(bindingViewHolder.itemView);
        if (binding != null) {
            binding.setVariable(6, null);
            binding.executePendingBindings();
            bindingViewHolder.item = null;
        } else {
            Logger.instance.debug("not setting views and executing pending bindings - binding is null", new Object[0]);
        }
    }

    public class HeaderViewHolder extends BindingViewHolder {

        public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super((ReminderHeaderBinding) DataBindingUtil.inflate(inflater, R.layout.reminder_list_header, parent, false));

        }
    }

    public abstract class ReminderItemHolder extends BindingViewHolder {

        /**
         * Each timer or alarm holder owns its own SwipeState instance.
         */
        public SwipeState swipeState = new SwipeState();

        public ReminderItemHolder(ViewDataBinding binding) {
            super(binding);
        }


        public void openReminder() {
            ReminderCallbacks callbacks = ReminderListAdapter.this.listener;
            Object item = this.item;
            // Throws ClassCastException if the adapter was built with any other ReminderCallbacks
            // type.
            ReminderListActivity.ReminderListCallbacks activityCallbacks =
                    (ReminderListActivity.ReminderListCallbacks) callbacks;
            Intent intent;
            if (item instanceof TimerEntity) {
                ReminderListActivity activity = activityCallbacks.getActivity();
                TimerEntity entity = (TimerEntity) item;
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.jaldalin.app.us.extras.REMINDER", entity);
            } else if (item instanceof AlarmEntity) {
                ReminderListActivity activity = activityCallbacks.getActivity();
                AlarmEntity entity = (AlarmEntity) item;
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.jaldalin.app.us.extras.REMINDER", entity);
            } else {
                // Header or null items get no intent, and that null is still passed on to
                // startActivityWithDirection.
                intent = null;
            }
            ColorUtils.startActivityWithDirection(intent, activityCallbacks.getActivity(), Direction.FORWARD);
        }
    }

    public class TimerViewHolder extends ReminderItemHolder {
        public TimerViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super((ReminderTimerBinding) DataBindingUtil.inflate(inflater, R.layout.reminder_list_timer, parent, false));
        }
    }
    public class AlarmViewHolder extends ReminderItemHolder {
        public AlarmViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super((ReminderAlarmBinding) DataBindingUtil.inflate(inflater, R.layout.reminder_list_alarm, parent, false));
        }
    }

    public abstract class BindingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in onBindViewHolder and cleared in onViewRecycled when the view has a binding.
         */
        public Object item;
        public final ReminderListAdapter adapter = ReminderListAdapter.this;

        public BindingViewHolder(ViewDataBinding b) {
            // The binding's root becomes itemView, which is the view ViewDataBinding.getBinding
            // later uses to find this binding again.
            super(b.getRoot());
        }
    }

    public enum ReminderHeader {
        /**
         * As list items, these constants fall under view type 0 and are shown with the header
         * layout.
         */
        TIMERS, ALARMS
    }
}
