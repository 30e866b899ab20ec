/*
 * Holds the file URL and the page it came from for one download; both are set once, at
 * construction.
 */
package app.download2;

/**
 * A download a page or the long-press menu asks for: the file's URL and the page it came from.
 */
public final class DownloadRequest {
    public final String url;
    public final String referer;

    public DownloadRequest(String url, String referer) {
        this.url = url;
        this.referer = referer;
    }
}
