/*
 * Plays a group of view property animations as one unit. Each entry gets the optional shared
 * duration and interpolator and a shared listener adapter, and then its view's animator is
 * started. The adapter turns the entries' callbacks into a single start and a single end for the
 * set's listener. The running flag links start, cancel and the adapter: start sets it, and cancel
 * or the end of the last entry clears it.
 */
package animation;

import android.view.View;
import android.view.animation.Interpolator;

import app.ime.AnimatorEntry;
import app.ime.AnimatorListener;
import work.ListenerAdapter;

import java.util.ArrayList;

/**
 * An utility class that plays {@code android.view.ViewPropertyAnimator}s together.
 */
public final class ViewAnimatorSet {

    /**
     * The adapter compares its end count with this list's size, so adding or removing entries
     * while the set runs changes when the end is reported.
     */
    public final ArrayList<AnimatorEntry> animators = new ArrayList<>();
    public AnimatorListener listener;
    /**
     * A negative value leaves each entry's own duration alone. Zero or more is pushed to every
     * entry on start, so a value of 300 sets 300 on each entry.
     */
    public long duration = -1L;
    public Interpolator interpolator;
    /**
     * Stops a second start from registering and starting the views again, and makes cancel do
     * nothing when the set is idle.
     */
    public boolean running;

    /**
     * One instance is shared by every entry, and its two counters persist from one run of the set
     * to the next.
     */
    public final ListenerAdapter listenerAdapter = new ListenerAdapter() {
        private boolean startNotified = false;
        private int endCount = 0;

        @Override
        public final void onStart() {
            // Only the first entry to start notifies the listener; the starts of the other entries
            // are ignored.
            if (!startNotified) {
                startNotified = true;
                if (listener != null) {
                    listener.onStart();
                }
            }
        }

        @Override
        public final void onEnd() {
            endCount++;
            // With three entries, the third end makes the count equal 3, which is the list size,
            // so the listener hears a single end. The counters then reset so the next start can
            // report again.
            if (endCount == animators.size()) {
                if (listener != null) {
                    listener.onEnd();
                }
                // reset
                startNotified = false;
                endCount = 0;
                running = false;
            }
        }
    };

    public final void cancel() {
        if (!running) {
            return;
        }
        final ArrayList<AnimatorEntry> animators = this.animators;
        for (int i = 0, size = animators.size(); i < size; i++) {
            final AnimatorEntry animator = animators.get(i);
            animator.cancel();
        }
        // reset always
        running = false;
    }

    public final void start() {
        if (running) {
            return;
        }
        running = true;
        final ArrayList<AnimatorEntry> animators = this.animators;
        for (int i = 0, size = animators.size(); i < size; i++) {
            final AnimatorEntry animator = animators.get(i);
            // set duration
            {
                final long duration = this.duration;
                if (duration >= 0L) {
                    animator.setDuration(duration);
                }
            }

            // The interpolator goes on the view's own property animator, not on the entry.
            if (interpolator != null) {
                final View view = animator.viewRef.get();
                if (view != null) {
                    view.animate()
                            .setInterpolator(interpolator);
                }
            }

            // register and animate
            animator.setListener(listenerAdapter);

            // viewRef can yield null.
            final View view = animator.viewRef.get();
            if (view != null) {
                view.animate().start();
            } else {
                // A collected view never animates, so its entry counts as ended at once.
                listenerAdapter.onEnd();
            }
        }
    }
}
