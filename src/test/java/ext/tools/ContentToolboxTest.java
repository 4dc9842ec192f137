/*
 * Checks the content operations of ContentToolbox on stored CAD documents. These cover replacing
 * the primary file with or without a new iteration, replacing or adding secondary files by name,
 * temp directories, downloads, finding a stream by name or role, and gunzipping a file. doc builds
 * a document whose primary is named {$CAD_NAME}, plus secondaries given as name and text pairs.
 * contents renders every item as role:name=text in the order the content list returns them, so
 * whole holder states compare as lists. latest fetches a document again by number to see the
 * iteration a call left behind.
 */
package ext.tools;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.GZIPOutputStream;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import testsupport.WtHome;
import wt.content.*;
import wt.epm.*;
import wt.fc.PersistenceHelper;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

public class ContentToolboxTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** a stored CAD document (CAD name model.she) with a primary and the given secondary files: name, text, ... */
    static EPMDocument doc(String... secondary) throws Exception {
        // System.nanoTime keeps each stored number unique across tests; the authoring application
        // OTHER lets the tests see it change to MEDUSA.
        EPMDocument d = (EPMDocument)PersistenceHelper.manager.store(EPMDocument.newEPMDocument("CTB" + System.nanoTime(), "n",
                EPMAuthoringAppType.toEPMAuthoringAppType("OTHER"), "model.she"));
        // The primary is stored under the name {$CAD_NAME}; the download test expects it to come
        // out under the CAD name model.she.
        upload(d, "{$CAD_NAME}", "old primary", true);
        // secondary is read in pairs, so an odd count fails with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < secondary.length; i += 2) upload(d, secondary[i], secondary[i + 1], false);
        return d;
    }

    static void upload(EPMDocument d, String name, String text, boolean primary) throws Exception {
        ApplicationData ad = ApplicationData.newApplicationData(d);
        ad.setFileName(name);
        InputStream in = new ByteArrayInputStream(text.getBytes());
        // updatePrimary stores the item as the primary; updateContent adds it with the SECONDARY
        // role.
        if (primary) ContentServerHelper.service.updatePrimary(d, ad, in);
        else ContentServerHelper.service.updateContent(d, ad, in);
    }

    /** role:name=text of each content item, in store order */
    static List<String> contents(ContentHolder h) throws Exception {
        List<String> rc = new ArrayList<>();
        for (Object o : ContentHelper.getContentListAll(h)) {
            ApplicationData ad = (ApplicationData)o;
            rc.add(ad.getRole() + ":" + ad.getFileName() + "=" + text(ContentServerHelper.service.findContentStream(ad)));
        }
        return rc;
    }

    /**
     * Reads the whole stream and decodes it with the platform charset; the tests use ASCII text
     * only.
     */
    static String text(InputStream in) throws IOException { return new String(in.readAllBytes()); }

    File file(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), text);
        return f;
    }

    static EPMDocument latest(EPMDocument d) throws Exception {
        // false asks for the latest iteration rather than the master.
        return (EPMDocument)ToolUtils.getWTObjectByNumber(d.getNumber(), false);
    }

    @Test
    public void replacePrimaryOfCadDocumentWithAndWithoutCheckIn() throws Exception {
        EPMDocument d = doc("notes.txt", "n1");
        // With true, the replacement must check the document out and in. This gives iteration 2
        // with the new primary and MEDUSA as the application of both the document and its
        // authoring version. The old iteration d keeps its old primary.
        ContentToolbox.updatePrimary(d, "MEDUSA", file("new.she", "sheet"), "new.she", true);
        EPMDocument l = latest(d);
        assertEquals("2", l.getIterationIdentifier().getValue());
        assertEquals("MEDUSA", l.getAuthoringApplication().toString());
        assertEquals("MEDUSA", l.getAuthoringAppVersion().getAuthoringApplication().toString());
        // The secondary now comes first and the primary last, so the replaced primary is stored as
        // a new item.
        assertEquals(Arrays.asList("SECONDARY:notes.txt=n1", "PRIMARY:new.she=sheet"), contents(l));
        assertEquals("GENERAL", ((ApplicationData)ContentHelper.getPrimary(l)).getCategory());
        assertEquals("PRIMARY:{$CAD_NAME}=old primary", contents(d).get(0));

        // With false there is no new iteration: the latest iteration's primary is replaced in
        // place and the document stays at iteration 2.
        ContentToolbox.updatePrimary(l, "OTHER", file("b.she", "b"), "b.she", false);
        assertEquals("2", latest(d).getIterationIdentifier().getValue());
        assertEquals("PRIMARY:b.she=b", contents(latest(d)).get(1));
    }

    @Test
    public void failedReplaceRollsEverythingBack() throws Exception {
        EPMDocument d = doc();
        try {
            // The file does not exist; the WTException must name it and leave everything as
            // before: iteration 1, checked in, still OTHER, with its old primary.
            ContentToolbox.updatePrimary(d, "MEDUSA", new File(tmp.getRoot(), "missing.she"), "missing.she", true);
            fail();
        } catch (WTException e) {
            assertTrue(e.toString(), e.toString().contains("missing.she"));
        }
        EPMDocument l = latest(d);
        assertEquals("1", l.getIterationIdentifier().getValue());
        assertFalse(WorkInProgressHelper.isCheckedOut(l));
        assertEquals("OTHER", l.getAuthoringApplication().toString());
        assertEquals(Arrays.asList("PRIMARY:{$CAD_NAME}=old primary"), contents(l));
    }

    @Test
    public void updateContentReplacesItemOfThatNameOrAddsOne() throws Exception {
        EPMDocument d = doc("notes.txt", "n1", "other.txt", "o");
        // notes.txt exists, so its item is replaced with the text of file x and moves behind
        // other.txt; extra.txt does not exist, so a new item is added.
        ContentToolbox.updateContent(d, file("x", "n2").getPath(), "notes.txt");
        ContentToolbox.updateContent(d, file("y", "e").getPath(), "extra.txt");
        assertEquals(Arrays.asList("PRIMARY:{$CAD_NAME}=old primary", "SECONDARY:other.txt=o",
                "SECONDARY:notes.txt=n2", "SECONDARY:extra.txt=e"), contents(d));
        try {
            // A missing source throws FileNotFoundException before the existing notes.txt item is
            // removed, so the count stays 4.
            ContentToolbox.updateContent(d, new File(tmp.getRoot(), "missing").getPath(), "notes.txt");
            fail("updated");
        } catch (FileNotFoundException e) {
        }
        assertEquals(4, contents(d).size());                // the item of that name is kept
    }

    @Test
    public void tempDirsAreMadeUnderTheirParentAndRemoved() throws Exception {
        ContentToolbox ctb = new ContentToolbox(false);
        // With no argument, the temp directory must lie under wt.home/temp; canonical files keep
        // links and relative parts out of the comparison.
        ctb.createTempDir();
        File t = ctb.getTempDir();
        assertEquals(new File(System.getProperty("wt.home"), "temp").getCanonicalFile(), t.getParentFile().getCanonicalFile());
        assertTrue(ctb.deleteTempDir());
        assertFalse(t.exists());
        // With a parent given, a new directory is created inside it and its path is returned as a
        // string.
        String u = ctb.createTempDir(tmp.getRoot() + "/sub");
        assertEquals(new File(tmp.getRoot(), "sub"), new File(u).getParentFile());
        assertTrue(new File(u).isDirectory());
    }

    @Test
    public void downloadsWriteStoredBytesUnderTempDirOrAtAbsolutePath() throws Exception {
        EPMDocument d = doc("notes.txt", "n1");
        ContentToolbox ctb = new ContentToolbox(false);
        // downloadPrimary writes under the temp directory using the CAD name model.she, not the
        // stored name {$CAD_NAME}.
        File p = ctb.downloadPrimary(d);
        assertEquals(new File(ctb.getTempDir(), "model.she"), p);
        assertEquals("old primary", Files.readString(p.toPath()));
        ApplicationData notes = (ApplicationData)ContentHelper.getContentList(d).get(0);
        // A relative name is resolved against the temp directory, while an absolute path is used
        // as it stands.
        assertEquals(new File(ctb.getTempDir(), "rel.txt"), ctb.downloadContent(notes, "rel.txt"));
        File abs = new File(tmp.getRoot(), "abs.txt");
        assertEquals(abs, ctb.downloadContent(notes, abs.getPath()));
        assertEquals("n1", Files.readString(abs.toPath()));
        // Removes the temp directory that the first download created.
        ctb.deleteTempDir();
    }

    @Test
    public void streamByNameIgnoresCaseAndByRoleGivesLastMatch() throws Exception {
        EPMDocument d = doc("a.txt", "first", "b.txt", "second");
        // Lookup by file name ignores case: A.TXT finds a.txt.
        assertEquals("first", text(ContentToolbox.getIsFromContentHolder(d, "A.TXT")));
        // By role, both secondaries match and the last one, b.txt, is returned.
        assertEquals("second", text(ContentToolbox.getIsFromContentHolder(d, ContentRoleType.SECONDARY)));
        assertEquals("old primary", text(ContentToolbox.getIsFromContentHolder(d, ContentRoleType.PRIMARY)));

        File linked = file("linked.txt", "linked");
        // A link item is looked up by its URL location and is expected to open the linked file,
        // while a name that matches nothing gives null.
        ContentServerHelper.service.updateContent(d, new Link(d, linked.toURI().toString()));
        assertNull(ContentToolbox.getIsFromContentHolder(d, "other.txt"));
        assertEquals("linked", text(ContentToolbox.getIsFromContentHolder(d, linked.toURI().toString())));
    }

    /** a link item held by the holder */
    static class Link extends URLData {
        /**
         * getUrlLocation returns this value, the file URI given at construction.
         */
        private final String location;
        Link(ContentHolder h, String location) { init(h); this.location = location; }
        public String getUrlLocation() { return location; }
    }

    @Test
    public void uncompressGzipFileNextToIt() throws Exception {
        File gz = new File(tmp.getRoot(), "data.txt.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("hello".getBytes());
        }
        // With null as target, the output goes next to the input with .gz removed, so data.txt.gz
        // becomes data.txt.
        File f = ContentToolbox.doUncompressFile(gz.getPath(), null);
        assertEquals(new File(tmp.getRoot(), "data.txt"), f);
        assertEquals("hello", Files.readString(f.toPath()));

        // A missing input, a directory as target and a truncated archive each give null rather
        // than an exception.
        assertNull(ContentToolbox.doUncompressFile(new File(tmp.getRoot(), "none.gz").getPath(), null));
        assertNull(ContentToolbox.doUncompressFile(gz.getPath(), tmp.getRoot().getPath()));      // a directory
        byte[] b = Files.readAllBytes(gz.toPath());
        // Dropping the last 4 bytes cuts the size field off the gzip trailer, so decompression
        // fails.
        Files.write(gz.toPath(), Arrays.copyOf(b, b.length - 4));                                  // cut short
        assertNull(ContentToolbox.doUncompressFile(gz.getPath(), null));
    }
}
