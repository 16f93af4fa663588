/*
 * Read-only content provider that serves files from the app's assets. The URI path, minus its
 * leading slash, names the asset. Both open methods return AssetManager.openFd descriptors, and
 * openFd throws for assets stored compressed. query returns a single row with display name, size
 * when known, MIME type and data. Every asset is reported as image/jpeg, and insert, update and
 * delete change nothing.
 */
package com.mivorio.dev623845.app679794;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Builds the message from the application's string resource, with the URI filled in.
     */
    private static String buildErrorMessage(Uri src) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, src);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The AssetManager is cached once here and used by every open and query call.
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri src, String mode) throws FileNotFoundException {
        // Example: path "/img/a.jpg" becomes asset "img/a.jpg". An empty path gives null and a
        // FileNotFoundException. The mode is ignored.
        String assetPath = src.getPath().isEmpty() ? null : src.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assetManager.openFd(assetPath);
            } catch (IOException e) {
                // An IOException is turned into FileNotFoundException, the only checked exception
                // the method may throw.
                throw new FileNotFoundException(buildErrorMessage(src));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(src));
        }
    }

    public ParcelFileDescriptor openFile(Uri src, String mode) {
        return null;
    }

    /**
     * Behaves like openAssetFile: the MIME filter and options are ignored.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri src, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = src.getPath().isEmpty() ? null : src.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assetManager.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(src));
            }
        } else {
            throw new FileNotFoundException(buildErrorMessage(src));
        }
    }

    /**
     * Projection, selection and sort order are ignored, and the cursor always has exactly one row.
     */
    public Cursor query(Uri src, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = src.getPath().isEmpty() ? null : src.getPath().substring(1);
        long length = 0;
        boolean sizeUnknown = true;
        Object[] row = null;

        if (assetPath != null) {
            try {
                // The asset is opened only to read its length and is closed right away.
                AssetFileDescriptor descriptor = this.assetManager.openFd(assetPath);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    descriptor.close();
                }
            } catch (IOException e) {
                // size stays unknown
            }
        }

        // A zero length, whether from an empty asset or a failed open, is treated as unknown, so
        // the _size column is left out.
        if (length != 0) {
            sizeUnknown = false;
        }

        String[] columnNameArray = {"_display_name", "mime_type", "_data"};
        if (!sizeUnknown) {
            columnNameArray = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }

        MatrixCursor cursor = new MatrixCursor(columnNameArray);
        if (sizeUnknown) {
            // The _data column holds the last path segment, not a file path. Example: a 52000-byte
            // asset gives {name, 52000L, "image/jpeg", name}.
            row = new Object[]{src.getLastPathSegment(), "image/jpeg", src.getLastPathSegment()};
        } else {
            row = new Object[]{src.getLastPathSegment(), Long.valueOf(length), "image/jpeg",
                    src.getLastPathSegment()};
        }

        cursor.addRow(row);
        return cursor;
    }

    /**
     * Nothing is stored, so no row ever changes.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
