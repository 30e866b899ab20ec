/*
 * Transaction body that inserts a tab and returns its row id without changing the selection.
 */
package app.tabs2;

import kotlin.jvm.functions.Function1;

public final class InsertTab implements Function1 {
    public final TabRepository repository;
    public final String url;
    public final String title;
    public final boolean desktopSite;
    public final Long parentId;

    public InsertTab(TabRepository tabRepository, String url, String title, boolean desktopSite, Long parentId) {
        this.repository = tabRepository;
        this.url = url;
        this.title = title;
        this.desktopSite = desktopSite;
        this.parentId = parentId;
    }

    @Override
    public final Object invoke(Object obj) {
        TabRepository repository = this.repository;
        repository.insertTab(this.url, this.title, this.desktopSite, this.parentId);
        // The id comes from SQLite's last_insert_rowid, read on the same connection right after
        // the insert, so it belongs to this row.
        return repository.selectLastInsertRowId();
    }
}
