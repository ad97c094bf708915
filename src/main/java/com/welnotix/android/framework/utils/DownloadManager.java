/*
 * Starts downloads through the system download service and remembers, for each target path, the id
 * the service returned, so callers can ask whether a path is still being fetched before starting
 * it again. Both public methods are synchronized on the single instance, which guards the path
 * map.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welnotix.android.framework.base.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Downloads files through Android's download service; a target path is downloading until the service's download of it succeeds or fails. */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Maps each target path to the service's download id; a new download of the same path replaces
     * the old id, and entries are never removed.
     */
    private final Map<String, Long> downloads = new HashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private static android.app.DownloadManager service() {
        return (android.app.DownloadManager) BaseApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public synchronized boolean isDownloading(String path) {
        Long id = downloads.get(path);
        if (id == null) {
            return false;
        }
        // Asks the service for the status of that one id; the try block closes the cursor.
        try (Cursor cursor = service().query(new android.app.DownloadManager.Query().setFilterById(id))) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                // Pending, running and paused all count as still downloading.
                return status != android.app.DownloadManager.STATUS_SUCCESSFUL && status != android.app.DownloadManager.STATUS_FAILED;
            }
            // The service has no row for the id, so the path is treated as not downloading.
            return false;
        }
    }

    /** Downloads url to path; an "apk" is marked as a package, so its finished-download notification opens the installer. */
    public synchronized void download(String url, String path, String type) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url))
                .setDestinationUri(Uri.fromFile(new File(path)))
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if ("apk".equals(type)) {
            request.setMimeType("application/vnd.android.package-archive");
        }
        // enqueue returns the new download id, which replaces any earlier id kept for the same
        // path.
        downloads.put(path, service().enqueue(request));
    }
}
