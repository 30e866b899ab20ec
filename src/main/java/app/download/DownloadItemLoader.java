/*
 * Lazily builds a DownloadItem for a URL and referer. It first fetches headers through
 * DownloadHeaderFetcher, sending the WebView cookies for that URL and the mobile user agent. The
 * second element of the returned pair becomes the MIME type, and both elements help
 * DownloadFileNames derive the file name.
 */
package app.download;

import android.webkit.CookieManager;

import android.util.Pair;
import app.util2.LazyValue;

import com.talvelor.browserq.engine.WebUtils;

import java.io.IOException;

public final class DownloadItemLoader extends LazyValue {
    public final String url;
    public final String referer;

    public DownloadItemLoader(String url, String referer) {
        this.url = url;
        this.referer = referer;
    }

    @Override
    public DownloadItem create() {
        String url = this.url;
        String referer = this.referer;

        Pair headers;
        try {
            // The header request uses the same cookie source and user agent as the final download,
            // so the server sees matching requests.
            headers = DownloadHeaderFetcher.fetchHeaders(url, CookieManager.getInstance().getCookie(url), WebUtils.getMobileUserAgent(), referer);
        } catch (IOException e) {
            // Fall back to unknown headers when they cannot be fetched
            headers = new Pair(null, null);
        }

        // Even after an IOException fallback, resolveFileName must yield a non-empty name, or the
        // DownloadItem constructor's condition fails.
        return new DownloadItem(
                url,
                WebUtils.getMobileUserAgent(),
                (String) headers.second,
                DownloadFileNames.resolveFileName(url, (String) headers.first, (String) headers.second),
                referer
        );
    }

}
