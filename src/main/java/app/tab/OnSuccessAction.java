/*
 * Collects the host of every URL still in use, then deletes each stored favicon host that is not
 * in that set. Because this runs as a transaction body, the reads and the deletes all see one
 * state of the database.
 */
package app.tab;

import android.net.Uri;

import app.tabs2.FallbackSettingsStore;
import favicon.FavIconQueries;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Transaction body on the app database. Kind 2 deletes the favicons whose host no tab, bookmark,
 * history entry or top site uses any more.
 */
@SuppressWarnings("rawtypes")
public final class OnSuccessAction implements Function1 {
    public final int kind;

    public OnSuccessAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object transaction) {
        if (kind != 2) {
            throw new IllegalArgumentException("Unknown kind=" + kind);
        }
        FavIconQueries queries = FallbackSettingsStore.instance.favIconQueries;
        Set<String> used = new HashSet<>();
        for (String url : queries.selectUsedUrls().executeAsList()) {
            // getHost returns null for a URL that has no host, and that null goes into the set
            // like any other value.
            used.add(Uri.parse(url).getHost());
        }
        List<String> hosts = queries.selectHosts().executeAsList();
        for (String host : hosts) {
            if (!used.contains(host)) {
                // For example, if the used URLs are on a.com and b.com and the stored hosts are
                // a.com, b.com and c.com, only c.com is deleted.
                queries.deleteByHost(host);
            }
        }
        return Unit.INSTANCE;
    }
}
