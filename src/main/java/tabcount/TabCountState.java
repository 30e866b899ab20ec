package tabcount;

/** How many tabs a session has. */
public final class TabCountState {
    public final int count;

    public TabCountState(int count) {
        this.count = count;
    }
}
