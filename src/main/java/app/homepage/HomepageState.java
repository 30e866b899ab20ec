/*
 * Immutable snapshot of the three homepage flags. HomepageLiveData compares it field by field,
 * since the class defines no equals.
 */
package app.homepage;

public final class HomepageState {
    public final boolean favoritesEnabled;
    public final boolean privacyReportEnabled;
    public final boolean favoritesExpanded;

    public HomepageState(boolean favoritesEnabled,
                         boolean privacyReportEnabled,
                         boolean favoritesExpanded) {
        this.favoritesEnabled = favoritesEnabled;
        this.privacyReportEnabled = privacyReportEnabled;
        this.favoritesExpanded = favoritesExpanded;
    }
}
