// Stand-in for the sponsored state that the app's sponsored-content and remote-config servers feed
// (ads): it offers nothing sponsored, for any country.
package core;

public final class AppState {
    private static final AppState INSTANCE = new AppState();

    public static AppState getInstance() {
        return INSTANCE;
    }

    /**
     * Whether sponsored rows may be shown to a user in this country: never here.
     */
    public boolean offersSponsored(String countryCode) {
        return false;
    }
}
