// Stand-in for the host's FileUtil: file name helpers.
package wt.util;

public class FileUtil {
    /** the part after the last dot, or "" */
    public static String getExtension(String name) {
        int i = name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }
}
