package com.talvelor.browserq.favicon;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.AppContext;
import cache.ImageCacheRequest;
import logging.Logger;
import support.AppImageLoader;
import favicon.ThumbnailDeleter;
import executor.BackgroundThread;

/**
 * A {@link ContentProvider} which serves the stored favicon of a domain as a PNG file.
 */
public class FavIconContentProvider extends ContentProvider {

  private static final String MIME = "image/png";
  public static final int emptyFlags = 0;

  @Override public boolean onCreate() {
    return true;
  }

  @Override public String getType(Uri uri) {
    return MIME;
  }

  /**
   * Queries are unsupported.
   */
  @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  /**
   * Deleting is unsupported.
   */
  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external deleted");
  }

  /**
   * Inserting is unsupported.
   */
  @Override public Uri insert(Uri uri, ContentValues contentValues) {
    throw new UnsupportedOperationException("No external inserts");
  }

  /**
   * Updating is unsupported.
   */
  @Override
  public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }

  /**
   * Reads the favicon bytes stored for the domain named by the uri path, writes them to a
   * temporary file in the cache directory and opens that file read-only.
   */
  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // Drops the leading slash of the path, so "/example.com" gives the key "example.com".
    // Percent-escapes stay encoded.
    String key = uri.getEncodedPath().substring(1);
    byte[] bytes = (byte[]) ((ImageCacheRequest) AppImageLoader.getInstance().get()).favIcons().forDomain(key).get();
    // With no stored favicon, the default openFile throws FileNotFoundException.
    if (bytes == null) {
      Logger.log("No bitmap for domain=%s", key);
      return super.openFile(uri, mode);
    }
    try {
      // Each call gets a fresh temp file, so concurrent reads for one domain never share a file.
      File file = File.createTempFile(key, key, AppContext.get().getCacheDir());
      FileOutputStream outputStream = new FileOutputStream(file);
      outputStream.write(bytes);
      outputStream.close();
      // The close listener needs a Handler. It is created once on the background thread's looper
      // and then reused.
      BackgroundThread thread = BackgroundThread.getInstance();
      if (thread.handler == null) {
        thread.handler = new Handler(thread.getLooper());
      }
      ThumbnailDeleter callback = new ThumbnailDeleter(file);
      // The callback runs on that handler once the reader closes the descriptor, not when this
      // method returns.
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY, thread.handler, callback);
    } catch (IOException e) {
      e.printStackTrace();
      // Write failures also reach the caller as FileNotFoundException.
      return super.openFile(uri, mode);
    }
  }
}
