/*
 * Checks the search, version filtering, paging, delete guard, serialisation and number lookup of
 * ListAll, plus ToolUtils helpers. run passes the arguments to a fresh ListAll that prints into an
 * in-memory stream and returns the text; ListAllDumpTest reuses it. A search takes a class name,
 * optionally an attribute and a value. Each hit is listed with its references, newest first by
 * default. The last test starts ListAll in a separate JVM whose startup meets a server methods
 * cache file that the test has overwritten with garbage.
 */
package ext.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.doc.WTDocument;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.util.WTException;
import wt.util.WTProperties;

public class ListAllTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    static WTPart part(String number) throws Exception {
        return (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(number, "name of " + number));
    }

    /**
     * A new ListAll per call keeps the options of one run out of the next; os.toString decodes
     * with the platform charset.
     */
    static String run(String... args) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ListAll la = new ListAll();
        la.setPrintStream(new PrintStream(os));
        la.process(args);
        return os.toString();
    }

    @Test
    public void searchListsNewestFirstAndWithJOldestFirst() throws Exception {
        String pre = "SRCH" + System.nanoTime();
        WTPart a = part(pre + "A"), b = part(pre + "B");
        // pre alone matches both parts, so a plain value is matched as a prefix.
        String out = run("wt.part.WTPart", "number", pre);
        // B was stored last and is listed before A; entries show OR and VR references and version
        // A.1.
        assertTrue(out, out.indexOf(pre + "B (OR:wt.part.WTPart:") < out.indexOf(pre + "A (OR:"));
        assertTrue(out, out.contains("/VR:wt.part.WTPart:") && out.contains("/A.1)"));
        out = run("-j", "wt.part.WTPart", "number", pre);
        assertTrue(out, out.indexOf(pre + "A (") < out.indexOf(pre + "B ("));
        // -t prints bare references; with -1 and only a class, the output is exactly the reference
        // of the newest part, b.
        assertEquals(ToolUtils.getOR(b) + "\n", run("-t", "-1", "wt.part.WTPart"));
    }

    @Test
    public void searchConditionsMatchLikeAndNotLike() throws Exception {
        String pre = "LIKE" + System.nanoTime();
        part(pre + "X1");
        part(pre + "Y22");
        // -s makes the value a LIKE pattern: X_ matches X1, exactly one character after X, but not
        // Y22.
        String out = run("-s", "wt.part.WTPart", "number", pre + "X_");
        assertTrue(out, out.contains(pre + "X1 (") && !out.contains(pre + "Y22"));
        // -n negates the condition: NOT LIKE X% keeps Y22 and drops X1.
        out = run("-n", "-s", "wt.part.WTPart", "number", pre + "X%");
        assertTrue(out, out.contains(pre + "Y22 (") && !out.contains(pre + "X1"));
        // -i ignores case, so the upper-case NAME OF finds the lower-case name.
        out = run("-i", "wt.part.WTPart", "name", "NAME OF " + pre + "Y");
        assertTrue(out, out.contains("name of " + pre + "Y22 ("));
    }

    @Test
    public void versionFlagsKeepLatestIterationsAndWithVVOneRowPerNumber() throws Exception {
        String n = "VV" + System.nanoTime();
        WTPart a1 = part(n);
        // Check-out and check-in give A.2, and newVersion then adds B.1, so the search returns
        // three rows.
        WTPart a2 = (WTPart)wt.vc.wip.WorkInProgressHelper.service.checkin(ext.csg.medusa4.MedGenericUtilities.checkout(a1), null);
        PersistenceHelper.manager.store((WTPart)wt.vc.VersionControlHelper.service.newVersion(a2));
        assertEquals(3, run("wt.part.WTPart", "number", n).split("\n").length);
        // -V keeps the latest iteration of each version (A.2 and B.1, not A.1), and -VV keeps only
        // the latest version, B.1.
        String out = run("-V", "wt.part.WTPart", "number", n);
        assertTrue(out, out.contains("/A.2)\n") && out.contains("/B.1)\n") && !out.contains("A.1"));
        out = run("-VV", "wt.part.WTPart", "number", n);
        assertTrue(out, out.contains("/B.1)\n") && !out.contains("A.2"));
    }

    @Test
    public void searchPagesPastHundredRows() throws Exception {
        String pre = "PAGE" + System.nanoTime() + "-";
        // 105 rows force the search past a page of 100 rows, and every row must come back.
        for (int i = 0; i < 105; i++) part(pre + i);
        assertEquals(105, run("-t", "wt.part.WTPart", "number", pre).split("\n").length);
    }

    /**
     * The timeout guards the search-delete loop, which must end once a pass deletes nothing.
     */
    @Test(timeout = 20000)
    public void deleteOnlyWhenAllowedAndSearchDeleteEndsWhenNothingIsDeleted() throws Exception {
        WTPart p = part("DEL" + System.nanoTime());
        String or = ToolUtils.getOR(p);
        // Deleting stays off until ext.tools.ListAll.delete is true: both the single-object and
        // the search delete must report it, delete 0 and leave the part in place.
        assertEquals("delete disabled.\n", run("-od", or));
        assertEquals("delete disabled.\ndeleted 0 objects\n", run("-D", "wt.part.WTPart", "number", p.getNumber()));
        assertTrue(PersistenceHelper.isPersistent(p));
        // The local properties are changed for this JVM; the finally block sets false again for
        // the other tests.
        WTProperties.getLocalProperties().setProperty("ext.tools.ListAll.delete", "true");
        try {
            WTPart p2 = (WTPart)wt.vc.wip.WorkInProgressHelper.service.checkin(ext.csg.medusa4.MedGenericUtilities.checkout(p), null);
            // After the check-in p is no longer the latest iteration, so -d refuses it and deletes
            // nothing.
            assertEquals("not latest Iteration: " + p + "\ndeleted 0 objects\n", run("-d", "wt.part.WTPart", "toString", p + "$"));
            or = ToolUtils.getOR(p2);
            // -od on the latest iteration deletes it.
            assertTrue(run("-od", or).contains("deleting: " + or));
            assertFalse(PersistenceHelper.isPersistent(p2));
        } finally {
            WTProperties.getLocalProperties().setProperty("ext.tools.ListAll.delete", "false");
        }
    }

    @Test
    public void serializedObjectReadsBackAsTheSameObject() throws Exception {
        WTPart p = part("SER" + System.nanoTime());
        java.io.File f = java.io.File.createTempFile("obj", ".ser");
        PrintStream out = System.out;
        try (PrintStream ps = new PrintStream(f)) {
            System.setOut(ps);
            // serializeIt writes to System.out, which points at the file during the call; 0 is the
            // expected result, and f2o must read back an object equal to p.
            assertEquals(0, ListAll.serializeIt(ToolUtils.getOR(p)));
        } finally {
            System.setOut(out);
        }
        assertEquals(p, ToolUtils.f2o(f.getPath()));
    }

    @Test
    public void objectByNumberFindsOneMasterAndRefusesAmbiguousNumbers() throws Exception {
        String n = "NUM" + System.nanoTime();
        WTPart p = part(n);
        // false returns the latest iteration and true the master; an unknown number gives null,
        // and a number shared by a part and a document throws.
        assertEquals(p, ToolUtils.getWTObjectByNumber(n, false));
        assertEquals(p.getMaster(), ToolUtils.getWTObjectByNumber(n, true));
        assertNull(ToolUtils.getWTObjectByNumber("NONE" + n, false));
        PersistenceHelper.manager.store(WTDocument.newWTDocument(n, "doc"));
        try {
            ToolUtils.getWTObjectByNumber(n, false);
            fail("a number of two masters must not be unique");
        } catch (WTException e) {
            assertEquals("objnumber not unique!", e.getMessage());
        }
    }

    @Test
    public void corruptServerMethodsCacheIsStartedAfresh() throws Exception {
        WTPart p = part("CACHE" + System.nanoTime());
        String home = System.getProperty("wt.home");
        Files.writeString(new File(home, "codebase/ext/tools/ListAllServerMethods.ser").toPath(), "garbage");
        // The child JVM gets the same class path, wt.home and principal, so its startup reads the
        // corrupted cache; it must still exit with 0 and print the part.
        Process pr = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "-Dwt.home=" + home, "-Dwt.principal=tester",
            "ext.tools.ListAll", "-o", ToolUtils.getOR(p)).redirectErrorStream(true).start();
        String out = new String(pr.getInputStream().readAllBytes());
        assertEquals(out, 0, pr.waitFor());
        assertTrue(out, out.contains(p.getNumber()));
    }
}
