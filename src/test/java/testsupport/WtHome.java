/*
 * Builds the test home by copying every file under stubs/wthome into a new temporary directory,
 * with each @WT_HOME@ replaced by that directory's path. It adds the temp and codebase/ext/tools
 * folders and sets wt.home and wt.principal.
 */
package testsupport;

import java.io.IOException;
import java.nio.file.*;

/** points wt.home at a fresh working copy of stubs/wthome, once per test run, with principal "tester" */
public final class WtHome {
    public static synchronized void init() throws IOException {
        // The method is synchronized and returns once wt.home is set, so every test class in one
        // JVM shares the first home. If wt.home comes from outside, nothing is copied and
        // wt.principal is not set.
        if (System.getProperty("wt.home") != null) return;
        Path src = Paths.get("stubs/wthome"), home = Files.createTempDirectory("wthome");
        try (var files = Files.walk(src)) {
            for (Path p : (Iterable<Path>)files::iterator) {
                Path t = home.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.writeString(t, Files.readString(p).replace("@WT_HOME@", home.toString()));
            }
        }
        Files.createDirectories(home.resolve("temp"));
        Files.createDirectories(home.resolve("codebase/ext/tools"));
        System.setProperty("wt.home", home.toString());
        System.setProperty("wt.principal", "tester");
    }
}
