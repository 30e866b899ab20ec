/*
 * Fans a Message out to every registered listener, each through its own TabMessageHandler on the
 * looper given at registration.
 */
package app.messaging;

import android.os.Looper;
import android.os.Message;

import com.talvelor.browserq.engine.ExpeditedLauncher;

import app.tab.TabCallback;
import app.tabs2.TabRepository;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MessageBroadcaster<L> {
    public final ExpeditedLauncher engine;
    /**
     * Copy-on-write, so dispatch and removeListener iterate a snapshot and may run while entries
     * are added or removed.
     */
    public final CopyOnWriteArrayList<ListenerEntry<L>> listeners = new CopyOnWriteArrayList<>();

    public MessageBroadcaster(ExpeditedLauncher expeditedLauncher) {
        this.engine = expeditedLauncher;
    }

    /**
     * Each handler receives its own copy from Message.obtain(message), since one Message instance
     * can be queued only once. The passed message itself is never sent.
     */
    public final void dispatch(Message message) {
        Iterator<ListenerEntry<L>> it = this.listeners.iterator();
        while (it.hasNext()) {
            Message obtain = Message.obtain(message);
            it.next().handler.sendMessage(obtain);
        }
    }

    /**
     * Messages for this listener are handled on looper.
     */
    public final void addListener(L listener, Looper looper) {
        // The listener is cast to TabCallback, so a listener of another type fails here with
        // ClassCastException.
        this.listeners.add(new ListenerEntry<>(listener, new TabRepository.TabMessageHandler((TabCallback) listener, looper)));
    }

    /**
     * Compares by identity and removes every matching entry, so a listener added twice is dropped
     * entirely.
     */
    public final void removeListener(L listener) {
        for (ListenerEntry<L> entry : this.listeners) {
            if (entry.listener == listener) {
                this.listeners.remove(entry);
            }
        }
    }
}
