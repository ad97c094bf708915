package com.solnevio.library;

import java.io.File;

/**
 * Constants
 */
public class Constants {
    /**
     * Not final, so it can be switched at runtime.
     */
    public static boolean DEBUG = false;

    // DownloadManager download directory
    public static final String DM_TARGET_FOLDER = File.separator + "download" + File.separator;
    // Request timeout setting
    public static final int REQ_TIMEOUT = 15 * 1000;

    /**
     * Max disk cache size in bytes
     */
    public static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    /**
     * Max heap size in bytes
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * Max memory cache size: a quarter of the heap, so a 256 MB heap gives 64 MB.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
}
