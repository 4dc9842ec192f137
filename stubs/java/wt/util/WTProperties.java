// Stand-in for the host's WTProperties: the settings in $WT_HOME/codebase/wt.properties.
package wt.util;

import java.io.*;
import java.util.Properties;

public class WTProperties extends Properties {
    private static WTProperties local;

    public static synchronized WTProperties getLocalProperties() throws IOException {
        if (local != null) return local;
        WTProperties p = new WTProperties();
        String home = System.getProperty("wt.home");
        if (home != null) {
            File f = new File(home, "codebase/wt.properties");
            if (f.exists()) try (InputStream in = new FileInputStream(f)) { p.load(in); }
            p.setProperty("wt.home", home);
        }
        return local = p;
    }
}
