/*
 * Keeps the work specs this controller's constraint applies to and listens to a state tracker
 * while there are any. It reports to the callback whether their constraints are met. setWorkSpecs
 * rebuilds the matching ids, starts tracking when this is the tracker's first listener and pushes
 * the current state. onStateChanged stores each new state and reports again. Subclasses decide
 * which specs match and which states count as constrained.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ConstraintController<T> implements ConstraintListener<T> {
    public interface ConstraintCallback {
    }

    public T state;
    public StateTracker<T> tracker;
    public ConstraintCallback callback;

    /**
     * Holds the ids accepted by matchesWorkSpec in the last setWorkSpecs call; while it is empty,
     * notifyCallback reports nothing.
     */
    public final List<String> matchingIds = new ArrayList<>();

    public ConstraintController(StateTracker<T> tracker) {
        this.tracker = tracker;
    }

    public abstract boolean isConstrained(T state);

    public abstract boolean matchesWorkSpec(WorkSpec workSpec);

    @Override
    public void onStateChanged(T state) {
        this.state = state;
        notifyCallback(callback, state);
    }

    public void setWorkSpecs(Iterable<WorkSpec> workSpecs) {
        matchingIds.clear();

        for (WorkSpec workSpec : workSpecs) {
            if (matchesWorkSpec(workSpec)) {
                matchingIds.add(workSpec.id);
            }
        }

        // With no matching spec the controller leaves the tracker, so state changes stop reaching
        // it.
        if (matchingIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            StateTracker<T> tracker = this.tracker;
            synchronized (tracker.lock) {
                // add returns false when this controller is already registered, so registering
                // again neither restarts tracking nor pushes the state here.
                if (tracker.listeners.add(this)) {
                    // The first listener starts the tracking.
                    if (tracker.listeners.size() == 1) {
                        tracker.currentState = tracker.getInitialState();
                        WorkLogger.get().log(StateTracker.TAG, String.format("%s: initial state = %s", tracker.getClass().getSimpleName(), tracker.currentState));
                        tracker.startTracking();
                    }
                    onStateChanged(tracker.currentState);
                }
            }
        }

        // Reports with the stored state again, which covers the case where the controller was
        // already listening and nothing was pushed above.
        notifyCallback(callback, state);
    }

    /**
     * Reports which matching work specs have their constraints met, or that
     * none are met when the state is null or constrained.
     */
    public final void notifyCallback(ConstraintCallback listener, T state) {
        if (matchingIds.isEmpty() || listener == null) {
            return;
        }

        // The callback must be a WorkConstraints; any other ConstraintCallback throws
        // ClassCastException here.
        WorkConstraints constraints = (WorkConstraints) listener;
        if (state != null && !isConstrained(state)) {
            synchronized (constraints.lock) {
                ArrayList<String> metIds = new ArrayList<>();
                for (String id : matchingIds) {
                    if (constraints.areConstraintsMet(id)) {
                        WorkLogger.get().log(WorkConstraints.TAG, String.format("Constraints met for %s", id));
                        metIds.add(id);
                    }
                }
                WorkConstraintsCallback constraintsCallback = constraints.callback;
                if (constraintsCallback != null) {
                    constraintsCallback.onConstraintsMet(metIds);
                }
            }
        } else {
            synchronized (constraints.lock) {
                WorkConstraintsCallback constraintsCallback = constraints.callback;
                if (constraintsCallback != null) {
                    constraintsCallback.onConstraintsNotMet(matchingIds);
                }
            }
        }
    }
}
