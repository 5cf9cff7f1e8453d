/*
 * Per-thread scheduler that runs registered frame callbacks once per Choreographer frame.
 * Callbacks sit in a list, and optional resume times sit in a side map keyed by callback.
 * FrameUpdater.dispatchFrame walks the list, skips null slots and callbacks whose resume time has
 * not passed, and calls the rest with the frame time. If needsCompaction is set it then strips the
 * null slots, and while any callback remains it posts itself for the next frame through a lazily
 * created ChoreographerFrameProvider.
 */
package unnamed;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;

public class FrameScheduler {
    public final SimpleMap<FrameCallback, Long>     delayedCallbacks  = new SimpleMap<>();
    public final ArrayList<FrameCallback>           callbacks         = new ArrayList<>();

    public FrameProvider                            frameProvider;
    public final FrameUpdater                       frameUpdater      = new FrameUpdater();

    public long                                     lastFrameTime     = 0;
    public boolean                                  needsCompaction   = false;

    public static final ThreadLocal<FrameScheduler> threadInstance = new ThreadLocal<>();

    /**
     * Lazily creates one scheduler for the calling thread; later calls on that thread return the
     * same object, and other threads get their own.
     */
    public static FrameScheduler getInstance() {
        if (threadInstance.get() == null) {
            threadInstance.set(new FrameScheduler());
        }

        return threadInstance.get();
    }

    public abstract static class FrameProvider {
        public final FrameUpdater updater;

        public FrameProvider(FrameUpdater updater) {
            this.updater = updater;
        }
    }

    public static class ChoreographerFrameProvider extends FrameProvider {
        /**
         * Choreographer.getInstance() needs the constructing thread to have a Looper, otherwise it
         * throws IllegalStateException.
         */
        public final Choreographer choreographer = Choreographer.getInstance();
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Each Choreographer frame re-enters dispatchFrame; frameTimeNanos is ignored and
                // the uptime clock is read there instead.
                updater.dispatchFrame();
            }
        };

        public ChoreographerFrameProvider(FrameUpdater updater) {
            super(updater);
        }
    }

    /**
     * Callback interface for a frame update.
     */
    public interface FrameCallback {
        /**
         * Called on each dispatched frame.
         *
         * @param frameTimeMillis The uptime in ms at which the frame was dispatched.
         */
        boolean onFrame(long frameTimeMillis);
    }

    public class FrameUpdater {

        /**
         * Do a frame update.
         */
        public void dispatchFrame() {
            // frameTime is what callbacks receive, while now, read just after, is the cutoff for
            // delays, so now can be slightly later than frameTime.
            lastFrameTime = SystemClock.uptimeMillis();
            long frameTime = lastFrameTime;
            long now = SystemClock.uptimeMillis();

            // The size is re-read on every pass, so callbacks appended during this loop also run
            // in the same frame.
            for (int i = 0; i < callbacks.size(); i++) {
                FrameCallback callback = callbacks.get(i);
                if (callback == null) {
                    continue;
                }
                boolean isReady = true;
                Long delayUntil = delayedCallbacks.getOrDefault(callback, null);
                if (delayUntil != null) {
                    // The comparison is strict: a callback delayed until 1000 still waits when now
                    // is 1000 and runs at 1001. At that point its delay entry is dropped, so later
                    // frames run it without the check.
                    if (delayUntil < now) {
                        delayedCallbacks.remove(callback);
                    } else {
                        isReady = false;
                    }
                }
                if (isReady) {
                    callback.onFrame(frameTime);
                }
            }

            // The walk goes backwards so that removing a slot does not shift the indices still to
            // be checked.
            if (needsCompaction) {
                int i = callbacks.size();
                while (--i >= 0) {
                    if (callbacks.get(i) == null) {
                        callbacks.remove(i);
                    }
                }
                needsCompaction = false;
            }

            // The next frame is posted only while callbacks remain; an empty list posts nothing,
            // which ends the frame loop.
            if (callbacks.size() > 0) {
                if (frameProvider == null) {
                    frameProvider = new ChoreographerFrameProvider(frameUpdater);
                }

                // The cast assumes the provider is the Choreographer one; any other FrameProvider
                // subclass stored here throws ClassCastException.
                ChoreographerFrameProvider choreographerProvider = (ChoreographerFrameProvider) frameProvider;
                choreographerProvider.choreographer.postFrameCallback(choreographerProvider.frameCallback);
            }
        }
    }
}
