/*
 * Compresses a bitmap to PNG bytes and stores them as a host's favicon, with created and accessed
 * set to now and an expiry taken from time.
 */
package favicon;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stores a host's icon as PNG. An icon stored with a time expires a day after it; one stored with
 * -1 does not expire.
 */
public final class OverrideUrlTask implements Runnable {
    public final FavIconTranslator translator;
    public final String host;
    public final Bitmap bitmap;
    public final long time;

    public OverrideUrlTask(FavIconTranslator translator, String host, Bitmap bitmap, long time) {
        this.translator = translator;
        this.host = host;
        this.bitmap = bitmap;
        this.time = time;
    }

    @Override
    public void run() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 doesn't change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        long now = System.currentTimeMillis();
        // Expiry counts from time, not now: time 1000 gives 1000 plus ONE_DAY_MILLIS.
        long expires = time == -1L ? -1L : time + FavIconTranslator.ONE_DAY_MILLIS;
        translator.source.getFavIconQueries().insert(host, png.toByteArray(), now, now, expires);
    }
}
