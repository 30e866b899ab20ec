package app.galneren;

/**
 * Writes the given URL back as the URL of the tab tabId.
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
        tab.tabRepository.updateUrl(tab.tabId, query);
    }
}
