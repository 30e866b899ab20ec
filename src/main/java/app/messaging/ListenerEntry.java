/*
 * Pairs a listener with the TabMessageHandler that delivers messages for it, so dispatching and
 * identity-based removal can find both together.
 */
package app.messaging;

import app.tabs2.TabRepository;

public final class ListenerEntry<L> {
    public final L listener;

    public ListenerEntry(Object listener, TabRepository.TabMessageHandler tabMessageHandler) {
        this.listener = (L) listener;
        this.handler = tabMessageHandler;
    }

    public final TabRepository.TabMessageHandler handler;
}
