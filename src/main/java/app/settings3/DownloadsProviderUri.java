/*
 * Holds a package-scheme Uri naming the Android downloads provider package.
 */
package app.settings3;

import android.net.Uri;

public final class DownloadsProviderUri
{
    public static final Uri downloadsProviderUri = Uri.parse("package:com.android.providers.downloads");
}
