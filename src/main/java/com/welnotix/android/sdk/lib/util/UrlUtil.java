package com.welnotix.android.sdk.lib.util;

import android.net.Uri;

public final class UrlUtil {

    private UrlUtil() {
    }

    /** The last path segment of the URL (the file name), or null when it has none. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
