/*
 * Collects the icons that pages report and stores one per host after a quiet period.
 * onReceivedIcon posts each icon to a handler on the background thread, which keeps the largest
 * icon per host in memory and re-arms a delayed store message for that host. When that message
 * fires, the kept bitmap goes to an OverrideUrlTask on the IO executor with the current time, and
 * the memory entry is dropped. The singleton is built lazily from the settings store.
 */
package favicon;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import app.browser.storage.BrowserDatabase;
import com.talvelor.browserq.utils.DelayedHandler;
import database.DatabaseProvider;
import executor.BackgroundThread;
import executor.ThreadPools;
import webview.WebViewHelper;
import androidx.collection.SimpleArrayMap;

import java.util.concurrent.TimeUnit;

public final class FavIconTranslator {
    public static FavIconTranslator instance;

    public static synchronized FavIconTranslator getInstance() {
        if (instance == null) {
            Trace.beginSection("FavIconTranslator.get");
            final BrowserDatabase database = WebViewHelper.getSettingsStore();
            instance = new FavIconTranslator(database);
            Trace.endSection();
        }
        return instance;
    }

    /**
     * 86,400,000 milliseconds.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);

    public final DatabaseProvider source;
    public final FavIconHandler handler;

    public FavIconTranslator(BrowserDatabase db) {
        this.source = db;
        this.handler = new FavIconHandler(BackgroundThread.getInstance().getLooper());
    }

    /**
     * The page at url showed this icon: its host keeps the largest icon it shows, stored once no
     * other came for the handler's delay.
     */
    public final void onReceivedIcon(String url, Bitmap icon) {
        String host = url == null ? null : Uri.parse(url).getHost();
        // Urls without a host and null icons are ignored.
        if (host == null || icon == null) {
            return;
        }
        // one pending store per host (messages are matched by identity)
        host = host.intern();
        handler.sendMessage(handler.obtainMessage(2, new CacheEntry(icon, host)));
        // Cancels the host's earlier timer, so icons for one host that arrive within the delay
        // lead to a single store. The size check (what 2) is queued before the new timer, and the
        // one looper runs them in that order.
        handler.removeMessages(3, host);
        handler.sendMessageDelayed(handler.obtainMessage(3, host), handler.delayMillis);
    }

    public static final class CacheEntry {
        public final Bitmap bitmap;
        public final String key;

        public CacheEntry(Bitmap bitmap, String key) {
            this.bitmap = bitmap;
            this.key = key;
        }
    }

    public final class FavIconHandler extends DelayedHandler {

        /**
         * Read and written only in handleMessage, which runs on the background looper's thread, so
         * no locking is used.
         */
        public final SimpleArrayMap<String, Bitmap> bitmapCache;

        public FavIconHandler(Looper looper) {
            super(looper, 1000L);
            this.bitmapCache = new SimpleArrayMap<>();
        }

        @Override
        public final void handleMessage(final Message message) {
            switch (message.what) {
                case 1:
                    // store the given bitmap right away
                    ThreadPools.IoPools.EXECUTOR.execute(new OverrideUrlTask(FavIconTranslator.this,
                            ((CacheEntry) message.obj).key, ((CacheEntry) message.obj).bitmap, -1L));
                    return;
                case 2:
                    // keep the larger bitmap for the key
                    CacheEntry cacheEntry = (CacheEntry) message.obj;
                    String key = cacheEntry.key;
                    Bitmap newBitmap = cacheEntry.bitmap;
                    Bitmap oldBitmap = bitmapCache.get(key);
                    if (oldBitmap != null) {
                        int oldWidth = oldBitmap.getWidth();
                        int oldHeight = oldBitmap.getHeight();

                        int newWidth = newBitmap.getWidth();
                        int newHeight = newBitmap.getHeight();

                        // The old bitmap is kept only if it is at least as large on both sides. An
                        // old 16x16 is replaced by a new 32x32 and kept against a new 16x16, while
                        // a new 32x8 still replaces it.
                        if (oldWidth >= newWidth && oldHeight >= newHeight) {
                            return;
                        }
                    }
                    bitmapCache.put(cacheEntry.key, newBitmap);
                    return;
                case 3:
                    // store the cached bitmap with the current time and drop it from the cache
                    final String addKey = (String) message.obj;
                    Bitmap bitmap = bitmapCache.get(addKey);
                    if (bitmap != null) {
                        long oldTime = System.currentTimeMillis();
                        ThreadPools.IoPools.EXECUTOR.execute(new OverrideUrlTask(FavIconTranslator.this,
                                addKey, bitmap, oldTime));
                    }
                    // Removed even when nothing was cached, so the next icon for this host starts
                    // a fresh comparison.
                    bitmapCache.remove(addKey);
                    return;
                default:
                    throw new IllegalArgumentException("Unsupported what=" + message.what);
            }
        }
    }
}
