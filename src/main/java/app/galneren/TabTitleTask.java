package app.galneren;

/**
 * Writes the given text as the title recorded under the tab's start time.
 */
public final class TabTitleTask implements Runnable {

    public final GalneRenTab tab;
    public final String query;

    public TabTitleTask(GalneRenTab tab, String query) {
        this.tab = tab;
        this.query = query;
    }

    @Override
    public void run() {
        final GalneRenTab tab = this.tab;
        tab.searchRequest.updateTitle(tab.startTime, query);
    }
}
