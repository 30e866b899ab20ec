/*
 * Serves favicon-scheme Picasso requests from stored icon bytes, or else draws a letter icon. load
 * looks up the host's bytes in the FavIconFetcher's primary database and, only when none are found
 * there, in its fallback. Found bytes are decoded and scaled down toward the target width. When
 * there are no bytes and flag 2 of the policy is not set, it paints the host's first letter or
 * digit in white on a rounded blue square as wide as the target.
 */
package favicon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;

import app.attr.ColorResources;
import app.AppContext;
import com.talvelor.browserq.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.talvelor.browserq.utils.UrlUtils;
import database.DatabaseProvider;
import logging.Logger;
import mappers.RowMapper;

public final class FavIconRequestHandler extends RequestHandler {
    public final FavIconFetcher fetcher;

    public FavIconRequestHandler(FavIconFetcher fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Whether or not this handler can handle a request with the given data.
     *
     * @param data The request data whose uri scheme decides whether this handler can handle the
     *             request.
     */
    @Override
    public final boolean canHandleRequest(Request data) {
        // Matches the scheme that FavIconRequestFactory writes into its uris.
        return "favicon".equals(data.uri.getScheme());
    }

    /**
     * Loads an image for the given request.
     *
     * @param data          The data from which the image should be loaded.
     * @param networkPolicy The policy flags; without flag 2 a letter icon is drawn when no
     *                      favicon is stored.
     */
    @Override
    public final Result load(Request data, int networkPolicy) {
        Uri uri = data.uri;
        boolean drawInitials = (networkPolicy & 2) == 0;
        int reqWidth = data.targetWidth;

        String uriHost = uri.getHost();
        byte[] bytes;
        // A uri without a host skips both lookups and goes straight to the letter-icon branch.
        if (uriHost == null) {
            bytes = null;
        } else {
            FavIconQueries queries = ((DatabaseProvider) fetcher.primary).getFavIconQueries();
            bytes = (byte[]) queries.new HostQuery<>(uriHost, new RowMapper(8)).executeAsOneOrNull();
            if (bytes == null) {
                DatabaseProvider fallback = (DatabaseProvider) fetcher.fallback;
                // Fallback is null when it is the same database as the primary, so that database
                // is never queried twice.
                if (fallback != null) {
                    FavIconQueries fallbackQueries = fallback.getFavIconQueries();
                    bytes = (byte[]) fallbackQueries.new HostQuery<>(uriHost, new RowMapper(8)).executeAsOneOrNull();
                }
            }
        }

        Bitmap bitmap = null;
        if (bytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inJustDecodeBounds = false;
            int photoWidth = options.outWidth;
            options.inSampleSize = 1;
            if (photoWidth > reqWidth) {
                // Integer ratio: for example, a 64-pixel icon for a 32-pixel target gives 2 and
                // decodes at half size, while icons no wider than the target decode at full size.
                options.inSampleSize = photoWidth / reqWidth;
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } else if (drawInitials) {
            String url = uri.toString();
            String host = UrlUtils.getHost(url);
            // first letter or digit of the host, upper-cased
            String initials = null;
            if (!TextUtils.isEmpty(host)) {
                for (char c : UrlUtils.getInitials(host).toCharArray()) {
                    if (Character.isLetterOrDigit(c)) {
                        initials = String.valueOf(Character.toUpperCase(c));
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(initials)) {
                try {
                    // A square bitmap with reqWidth on each side. On OutOfMemoryError, bitmap
                    // stays null and no letter is drawn.
                    bitmap = Bitmap.createBitmap(reqWidth, reqWidth, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    Logger.tag("FavIconGenerator")
                            .warn("OutOfMemoryError while trying to draw bitmap on canvas.");
                }
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    RectF drawingRect = new RectF(0f, 0f, reqWidth, reqWidth);
                    Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    backgroundPaint.setColor(ColorResources
                            .getColor(AppContext.get(), R.color.pixelBlue500));
                    // For a 48-pixel target, the corner radius is 3 and the text size is 32.
                    int cornerRadius = Math.round(0.0625f * reqWidth);
                    canvas.drawRoundRect(drawingRect, cornerRadius, cornerRadius, backgroundPaint);
                    int textSize = Math.round(0.6666667f * reqWidth);
                    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setFakeBoldText(true);
                    textPaint.setTextSize(textSize);
                    // Centers the glyph horizontally by its measured width. Vertically, ascent is
                    // negative, so subtracting half of ascent plus descent puts the middle of the
                    // text on the middle of the bitmap.
                    float xPos = (reqWidth - textPaint.measureText(initials)) / 2f;
                    float yPos = (reqWidth / 2f) -
                            ((textPaint.ascent() + textPaint.descent()) / 2f);
                    canvas.drawText(initials, xPos, yPos, textPaint);
                }
            }
        }

        // Null when decoding failed, or when there were no bytes and no letter was drawn because
        // flag 2 was set, no letter or digit was found, or allocation failed.
        if (bitmap == null) return null;
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
