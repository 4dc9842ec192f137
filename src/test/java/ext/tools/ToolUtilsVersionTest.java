/*
 * isRequiredVersion checks the requested major.minor against a class's version: 1.11 and 0.99 pass
 * for ContentToolbox, 1.12 fails. The flag decides failure: true throws a message naming the
 * required version, false returns false.
 */
package ext.tools;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;

public class ToolUtilsVersionTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    @Test
    public void requiredVersionIsAtMostTheInstalledOne() {
        assertTrue(ToolUtils.isRequiredVersion(ContentToolbox.class, 1, 11, true));
        assertTrue(ToolUtils.isRequiredVersion(ContentToolbox.class, 0, 99, true));
        assertFalse(ToolUtils.isRequiredVersion(ContentToolbox.class, 1, 12, false));
        try {
            ToolUtils.isRequiredVersion(ContentToolbox.class, 2, 0, true);
            fail("a newer version must throw");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("required version 2.0"));
        }
        assertFalse("a class without MAJOR counts as 0.0", ToolUtils.isRequiredVersion(String.class, 0, 1, false));
    }
}
