package com.welnotix.android.framework.utils;

import android.content.Intent;
import android.net.Uri;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/** Downloads files in the background, one at a time per target path; a finished "apk" is handed to the installer. */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Set<String> downloading = new HashSet<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isDownloading(String path) {
        return downloading.contains(path);
    }

    public synchronized void download(final String url, final String path, final String type) {
        if (!downloading.add(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if ("apk".equals(type)) {
                        BaseApplication.getContext().startActivity(new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (Exception e) {
                    Logger2.warn("DownloadManager", url + ": " + e);
                    file.delete();
                } finally {
                    synchronized (DownloadManager.this) {
                        downloading.remove(path);
                    }
                }
            }
        }).start();
    }
}
