/*
 * Assigns the caller's MIME type array directly to contentMimeTypes, sharing the same array
 * reference.
 */
package compat;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
