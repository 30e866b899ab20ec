/*
 * Only one dispatcher is reachable at a time, through the static instance field, which any caller
 * may replace at any moment.
 */
package fragments;

import androidx.fragment.app.Fragment;

/**
 * Hands fragments attached to the incognito window to whoever set the shared instance (the
 * notification prompter re-attaching its dialog).
 */
public final class FragmentObserver {
    /** Receives each fragment. */
    public interface Dispatcher {
        void dispatch(Fragment fragment);
    }

    /**
     * Neither synchronized nor volatile; assigning it replaces the previous receiver.
     */
    public static FragmentObserver instance;
    public final Dispatcher dispatcher;

    public FragmentObserver(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
