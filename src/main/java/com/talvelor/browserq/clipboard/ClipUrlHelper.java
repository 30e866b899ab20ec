/*
 * Static one-line wrappers around platform calls: reading a clip description's confidence score
 * for "url", shaping a single-space text run left to right at offset zero with the given paint,
 * and setting a link URI on a content-info builder.
 */
package com.talvelor.browserq.clipboard;

import android.content.ClipDescription;
import android.graphics.Paint;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.net.Uri;
import android.view.ContentInfo;

public final class ClipUrlHelper {

    public static float getUrlConfidence(ClipDescription clipDescription) {
        return clipDescription.getConfidenceScore("url");
    }

    public static PositionedGlyphs shapeSpaceGlyphs(Paint paint) {
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0f, 0f, false, paint);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }
}
