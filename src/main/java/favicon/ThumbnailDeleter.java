/*
 * Deletes the given file when its ParcelFileDescriptor is closed, whether or not closing reported
 * an error; a failed delete is only logged, by file name.
 */
package favicon;

import android.os.ParcelFileDescriptor;

import logging.Logger;

import java.io.File;
import java.io.IOException;

public final class ThumbnailDeleter implements ParcelFileDescriptor.OnCloseListener {
    public final File file;

    public ThumbnailDeleter(File file) {
        this.file = file;
    }

    @Override
    public final void onClose(IOException e) {
        if (!file.delete()) {
            Logger.root.warn("Failed to delete thumbnail: %s", file.getName());
        }
    }
}
