// Stand-in for the host's publisher Util: file name helpers.
package com.lorlevik.wvs.server.util;

import wt.util.FileUtil;

public class Util {
    /** the part after the last dot, or "" */
    public static String getExtension(String name) { return FileUtil.getExtension(name); }
}
