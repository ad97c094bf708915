// Stand-in for toolsfinal's StringUtils (cn.finalteam:toolsfinal, not served by Maven).
package cn.finalteam.toolsfinal;

public class StringUtils {
    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
