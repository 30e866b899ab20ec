/*
 * Transaction body that inserts a tab, makes it the active tab and returns its id.
 */
package app.tabs2;

import kotlin.jvm.functions.Function1;

public final class InsertTabReturningId implements Function1 {
    public final TabRepository repository;
    public final String url;
    public final String title;
    public final boolean desktopSite;
    public final Long parentId;

    public InsertTabReturningId(TabRepository tabRepository, String url, String title, boolean desktopSite, Long parentId) {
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
        // Read right after the insert so last_insert_rowid refers to this row; it must be read
        // before setActiveTab runs any further statement.
        long id = repository.selectLastInsertRowId();
        repository.setActiveTab(id);
        return id;
    }
}
