/*
 * Every forDomain call builds a new HostQuery from the provider's favicon queries, and every get
 * runs that query again, so nothing is cached here. A host with no row gives null, and
 * executeAsOneOrNull does not accept more than one matching row.
 */
package cache;

import database.DatabaseProvider;
import favicon.FavIconQueries;
import mappers.RowMapper;

/** Stored images of a database: favIcons().forDomain(host).get() gives a host's PNG or null. */
public final class ImageCacheRequest {
    public final DatabaseProvider database;

    public ImageCacheRequest(DatabaseProvider database) {
        this.database = database;
    }

    public FavIcons favIcons() {
        return new FavIcons();
    }

    /**
     * An inner class, so it can reach the outer object's database.
     */
    public final class FavIcons {
        public Lookup forDomain(String host) {
            return new Lookup(database.getFavIconQueries().new HostQuery<>(host, new RowMapper(8)));
        }
    }

    public static final class Lookup {
        public final FavIconQueries.HostQuery<?> query;

        public Lookup(FavIconQueries.HostQuery<?> query) {
            this.query = query;
        }

        public Object get() {
            return query.executeAsOneOrNull();
        }
    }
}
