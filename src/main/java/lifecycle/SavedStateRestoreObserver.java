/*
 * Sets the owner's flag f to true on ON_START and to false on ON_STOP, so the flag follows whether
 * the lifecycle is started.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import d8.Intrinsics;

public final class SavedStateRestoreObserver implements LifecycleEventObserver {

    public final androidx.savedstate.a_2 owner;

    public SavedStateRestoreObserver(androidx.savedstate.a_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        final androidx.savedstate.a_2 owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Other events, such as ON_CREATE, ON_RESUME or ON_DESTROY, leave the flag as it is.
        if (event == Lifecycle.Event.ON_START) {
            owner.f = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.f = false;
        }
    }
}
