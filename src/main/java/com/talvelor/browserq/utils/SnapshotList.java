/*
 * Keeps items in a live list and hands out copies to iterate, counting how many are open. Each
 * snapshot call should be matched by one release.
 */
package com.talvelor.browserq.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A listener list that may change while it is being walked: snapshot() hands out a copy, and
 * release() ends that walk.
 */
public final class SnapshotList<T> {
    public final ArrayList<T> items = new ArrayList<>();
    public int openSnapshots;

    public List<T> getItems() {
        return items;
    }

    public Snapshot<T> snapshot() {
        openSnapshots++;
        // The copy is taken now, so later adds and removes change only the live list, and size
        // stays at the count taken at this moment.
        return new Snapshot<>(new ArrayList<>(items));
    }

    public void release() {
        openSnapshots--;
    }

    public static final class Snapshot<T> {
        public final List<T> items;
        public final int size;

        public Snapshot(List<T> items) {
            this.items = items;
            this.size = items.size();
        }
    }

    /** The same list, under the names other callers use. */
    public List<T> items() {
        // Unlike snapshot, these return the live list itself.
        return getItems();
    }

    public List<T> getCurrentItems() {
        return getItems();
    }
}
