package com.astech.lib.util.uri;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a file or content Uri into the path of the file behind it.
 */
public class UriUtils {

    private static final String EXTERNAL_STORAGE_DOCUMENTS = "com.android.externalstorage.documents";
    private static final String DOWNLOADS_DOCUMENTS = "com.android.providers.downloads.documents";
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";

    /**
     * The file path of a file Uri, of a storage, download or media (video) document, or of a content Uri
     * whose provider gives the file's path (MediaStore's data column). A content Uri with no file
     * path behind it comes back as the Uri string, which players can still open; null for null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Checked before plain content Uris, since documents are content Uris too and each
        // provider's id needs its own decoding.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String path = getDocumentPath(context, uri);
            if (path != null) {
                return path;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            if (path != null) {
                return path;
            }
        } else if (uri.getScheme() == null) {
            // With no scheme the Uri is taken as a bare path.
            return uri.getPath();
        }
        // A document or content Uri with no path found also ends here.
        return uri.toString();
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String documentId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if (EXTERNAL_STORAGE_DOCUMENTS.equals(authority)) {
            // "primary:Movies/a.mp4"
            String[] parts = documentId.split(":", 2);
            // Limit 2 keeps later colons in the path; only the primary volume maps to a path, so
            // other volumes give null.
            if ("primary".equalsIgnoreCase(parts[0])) {
                // "primary:Movies/a.mp4" gives the external storage directory plus
                // "/Movies/a.mp4".
                return Environment.getExternalStorageDirectory() + "/" + (parts.length > 1 ? parts[1] : "");
            }
        } else if (DOWNLOADS_DOCUMENTS.equals(authority)) {
            // Either "raw:/storage/.../a.mp4" or the numeric id of a download
            if (documentId.startsWith("raw:")) {
                return documentId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                // An id neither raw nor numeric gives null, so getPath returns the Uri string.
                return null;
            }
        } else if (MEDIA_DOCUMENTS.equals(authority)) {
            // "video:42"; only the player's video files reach here
            String[] parts = documentId.split(":", 2);
            // Other media kinds, or an id with nothing after the colon, give null.
            if (!"video".equals(parts[0]) || parts.length < 2) {
                return null;
            }
            // The id goes in as a selection argument, not into the selection text.
            return getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
        }
        return null;
    }

    /**
     * The data column (the file path) of the first row the query finds, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // No sort order is given; only the first row is read.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider has no data column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // No such provider, or it has no data column
        } finally {
            if (cursor != null) {
                // Closed on every path, returns and caught exceptions included.
                cursor.close();
            }
        }
        return null;
    }
}
