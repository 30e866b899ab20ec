/*
 * Coalesces list update callbacks: consecutive inserts, removes or changes that touch the pending
 * range grow one pending run instead of being forwarded at once. The run's kind, start, count and
 * payload live in the fields. Any update that cannot join the run first flushes it to the delegate
 * through dispatchPending and then starts a new run. Moves are never batched.
 */
package app.batch;

// merges consecutive list updates of the same kind and forwards each merged run to the delegate in one call
public final class BatchedListUpdater implements ListUpdateCallback {

    // 0 = nothing pending, 1 = insert, 2 = remove, 3 = change
    public int opType = 0;
    /**
     * Start and count of the pending run. They are -1 only before the first update and are not
     * reset after a flush.
     */
    public int startPosition = -1;
    public int count = -1;
    public Object changePayload = null;
    public final ListUpdateCallback delegate;

    public BatchedListUpdater(ListUpdateCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInserted(int position, int count) {
        if (this.opType == 1) {
            // Joins when the new insert starts anywhere from the run's start through its end. For
            // example, a pending insert at 5 of 2 merged with an insert at 7 of 3 gives start 5
            // and count 5.
            if (position >= startPosition && position <= startPosition + this.count) {
                this.count += count;
                this.startPosition = Math.min(position, startPosition);
                return;
            }
        }
        dispatchPending();
        this.startPosition = position;
        this.count = count;
        this.opType = 1;
    }

    @Override
    public void onRemoved(int position, int count) {
        // Joins when the pending start falls within the new removal's span. For example, a pending
        // remove at 5 of 2 merged with a remove at 3 of 2 gives start 3 and count 4.
        if (this.opType == 2 && startPosition >= position && startPosition <= position + count) {
            this.count += count;
            this.startPosition = position;
            return;
        }
        dispatchPending();
        this.startPosition = position;
        this.count = count;
        this.opType = 2;
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Flushes first so the delegate sees the pending run before the move.
        dispatchPending();
        delegate.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        if (this.opType == 3) {
            final int pendingEnd = startPosition + this.count;
            final int changeEnd = position + count;
            // Ranges must overlap or touch, and payloads must be the same reference. For example,
            // a pending change at 4 of 3 (end 7) merged with a change at 6 of 4 (end 10) gives
            // start 4 and count 6.
            if (position <= pendingEnd && changeEnd >= startPosition && changePayload == payload) {
                this.startPosition = Math.min(position, startPosition);
                this.count = Math.max(pendingEnd, changeEnd) - this.startPosition;
                return;
            }
        }
        dispatchPending();
        this.startPosition = position;
        this.count = count;
        this.changePayload = payload;
        this.opType = 3;
    }

    /**
     * The last run stays pending until this is called or an update that cannot merge arrives.
     */
    public void dispatchPending() {
        if (opType == 0) {
            return;
        }

        final ListUpdateCallback delegate = this.delegate;
        switch (opType) {
            case 2:
                delegate.onRemoved(startPosition, count);
                break;
            case 1:
                delegate.onInserted(startPosition, count);
                break;
            case 3:
                delegate.onChanged(startPosition, count, changePayload);
                break;
        }
        changePayload = null;
        opType = 0;
    }
}
