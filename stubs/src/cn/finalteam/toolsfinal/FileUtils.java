// Stand-in for toolsfinal's FileUtils (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

import java.io.File;

public class FileUtils {
    /** The last path segment of a URL, without query or fragment: ".../app-2.apk?x=1" gives "app-2.apk". */
    public static String getUrlFileName(String url) {
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Creates the folders that will hold the given file. */
    public static boolean makeFolders(File file) {
        File folder = file.getParentFile();
        return folder != null && (folder.isDirectory() || folder.mkdirs());
    }
}
