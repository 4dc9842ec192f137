/*
 * Tests the converter's publishing steps against a stored test home. Helpers store documents under
 * the authoring type the code names, holding small content files, and build a converter on a fresh
 * PublishJob. Results are read back as status-line codes, the first four characters of each line,
 * and as the representations stored on the document or part. The tests cover component, drawing
 * and assembly publishing, disabled conversion, type detection, the instance-name option, the
 * content-count results and family-table instances. Every test builds its own documents, and a
 * class-wide counter keeps their numbers distinct.
 */
package com.lorlevik.wvs.server.publish;

import static org.junit.Assert.*;

import ext.tools.ListAll;
import ext.tools.ToolUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.content.ApplicationData;
import wt.content.ContentHolder;
import wt.content.ContentServerHelper;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.epm.familytable.EPMFamilyTable;
import wt.epm.structure.EPMContainedIn;
import wt.epm.structure.EPMMemberLink;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.representation.Representable;
import wt.representation.Representation;
import wt.representation.RepresentationHelper;

public class CadConvertMEDUSATest {
    /**
     * Shared by all tests in the class, so numbers run PUB1, PUB2 and so on in creation order,
     * whatever order the tests run in.
     */
    private static int seq;

    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    /** a stored MEDUSA document holding the files (the first as primary) */
    private static EPMDocument doc(String name, String... files) throws Exception {
        // The first file becomes the primary content and the rest secondary; with no files the
        // document holds no content, which the family-table test relies on.
        EPMDocument d = EPMDocument.newEPMDocument("PUB" + (++seq), name, EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), name);
        d = (EPMDocument)PersistenceHelper.manager.store(d);
        for (int i = 0; i < files.length; i++) add(d, files[i], i == 0);
        return d;
    }

    /**
     * Every item holds the four bytes "data", matching the recorded size of 4. Primary content
     * needs the holder cast to FormatContentHolder.
     */
    private static void add(ContentHolder h, String file, boolean primary) throws Exception {
        ApplicationData ad = ApplicationData.newApplicationData(h);
        ad.setFileName(file);
        ad.setFileSize(4);
        if (primary) ContentServerHelper.service.updatePrimary((wt.content.FormatContentHolder)h, ad, new ByteArrayInputStream("data".getBytes()));
        else ContentServerHelper.service.updateContent(h, ad, new ByteArrayInputStream("data".getBytes()));
    }

    private static PublishJob job(String action) throws Exception { return new PublishJob(action, "default", ""); }

    private static CadConvertMEDUSA converter(PublishJob job, EPMDocument d, Representable part) {
        CadConvertMEDUSA c = new CadConvertMEDUSA();
        c.init(job, d, part, null);
        return c;
    }

    /**
     * Keeps only the first four characters of each status line; a line shorter than four
     * characters would throw.
     */
    private static List<String> codes(PublishJob job) {
        List<String> rc = new ArrayList<>();
        for (String s : job.getStatusLines()) rc.add(s.substring(0, 4));
        return rc;
    }

    /**
     * Fails the test unless the holder has exactly one representation, then returns it.
     */
    private static Representation onlyRepresentation(Representable r) throws Exception {
        QueryResult qr = RepresentationHelper.service.getRepresentations(r);
        assertEquals(1, qr.size());
        return (Representation)qr.nextElement();
    }

    private static String ed(Representation r) { return new String(r.getEDContent()); }

    @Test
    public void publishesASheetOnItsPartWhichListAllLists() throws Exception {
        // A sheet plus a secondary text file, linked to a part by a build rule. The component
        // steps return 1 and then 0, and the representation lands on the part, not the document.
        // The second status line reports one file transferred although the document holds two.
        EPMDocument d = doc("sheet1.she", "sheet1.she", "notes.txt");
        WTPart part = (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(d.getNumber(), "part"));
        PersistenceHelper.manager.store(EPMBuildRule.newEPMBuildRule(d, part));
        PublishJob job = job(null);
        CadConvertMEDUSA c = converter(job, d, part);
        assertEquals(1, c.getType(false, true));
        assertEquals(1, c.getComponentContent(true));
        String edFile = c.doComponentConversion(true, 1);
        assertEquals(0, c.storeComponentRepresentation(true, new File(edFile)));
        assertEquals(List.of("4005", "4006", "4007", "4008"), codes(job));
        assertEquals("4006 Number of Files Transfered:  1", job.getStatusLines().get(1));
        assertTrue(ed(onlyRepresentation(part)).contains("Source_file_name\tsheet1.she"));
        assertEquals(0, RepresentationHelper.service.getRepresentations(d).size());
        assertArrayEquals(new String[]{"MEDUSA Sheet"}, CadConvertMEDUSA.getCADRepList(d, null, Locale.ENGLISH));

        // ListAll, run with "-o" and "+v" on the part, must print the reference string of the
        // part's representation.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ListAll la = new ListAll();
        la.setPrintStream(new PrintStream(out, true));
        la.process(new String[]{"-o", "+v", ToolUtils.getOR(part)});
        assertTrue(out.toString(), out.toString().contains(ToolUtils.getOR(onlyRepresentation(part))));
    }

    @Test
    public void publishesADrawingOnTheDocumentAndAnAssemblyOfItsMembers() throws Exception {
        // With a .tsh sheet and no build rule, the drawing steps store on the document, and the
        // part gets nothing.
        EPMDocument sheet = doc("s2.tsh", "s2.tsh");
        WTPart part = (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(sheet.getNumber(), "part"));
        PublishJob job = job(null);
        CadConvertMEDUSA c = converter(job, sheet, part);
        assertEquals(1, c.getDrawingContent(true));
        assertEquals(0, c.storeDrawingRepresentation(true, new File(c.doDrawingConversion(true, 1))));
        assertEquals(List.of("4005", "4006", "4017", "4018"), codes(job));
        assertTrue(ed(onlyRepresentation(sheet)).contains("s2.tsh"));
        assertEquals(0, RepresentationHelper.service.getRepresentations(part).size());

        // A member link from the top document to the sheet's master gives assembly type 1; the
        // second status line ending in "Processed: 1" counts that one member.
        EPMDocument asm = doc("top.she", "top.she");
        PersistenceHelper.manager.store(EPMMemberLink.newEPMMemberLink(asm, (wt.epm.EPMDocumentMaster)sheet.getMaster()));
        job = job(null);
        c = converter(job, asm, null);
        assertEquals(1, c.getAssemblyType());
        String edFile = c.doAssemblyConversion(true, true, c.getAssemblyContent(true, true));
        assertEquals(0, c.storeAssemblyRepresentation(true, true, new File(edFile)));
        assertEquals(List.of("4010", "4012", "4013", "4015"), codes(job));
        assertTrue(job.getStatusLines().get(1).endsWith("Processed: 1"));
        assertTrue(ed(onlyRepresentation(asm)).contains("Representation\ts2.tsh.ed"));

        job = job(null);
        // An assembly conversion with a content count of 0 returns the "$NOTHING$" marker, leaving
        // only two status lines.
        assertEquals("$NOTHING$", converter(job, sheet, null).doAssemblyConversion(true, true, 0));
        assertEquals(List.of("4010", "4012"), codes(job));
    }

    @Test
    public void withoutConversionTheStepsStoreNothing() throws Exception {
        // With conversion off, every conversion returns the marker and every store accepts a null
        // file and returns 0. Six codes are logged and no representation is stored.
        EPMDocument d = doc("s3.she", "s3.she");
        PublishJob job = job(null);
        CadConvertMEDUSA c = converter(job, d, null);
        assertEquals("$NOTHING$", c.doComponentConversion(false, 1));
        assertEquals(0, c.storeComponentRepresentation(false, null));
        assertEquals("$NOTHING$", c.doAssemblyConversion(false, false, 0));
        assertEquals(0, c.storeAssemblyRepresentation(false, false, null));
        assertEquals("$NOTHING$", c.doDrawingConversion(false, 1));
        assertEquals(0, c.storeDrawingRepresentation(false, null));
        assertEquals(List.of("4007", "4009", "4010", "4014", "4017", "4019"), codes(job));
        assertEquals(0, RepresentationHelper.service.getRepresentations(d).size());
    }

    @Test
    public void typeFollowsTheModelsExtensionAndContent() throws Exception {
        // The primary is notes.txt, but the upper-case a.SHE among the secondary files still gives
        // type 1, even with the second flag false.
        CadConvertMEDUSA sheet = converter(job(null), doc("a.she", "notes.txt", "a.SHE"), null);
        assertEquals(1, sheet.getType(false, false));
        assertEquals(1, sheet.getAssemblyType());
        // A .she document holding only b.txt gives 3 for getType(false, true), 0 for getType(true,
        // false), assembly type 2, and no CAD representation list.
        EPMDocument none = doc("b.she", "b.txt");
        assertEquals(3, converter(job(null), none, null).getType(false, true));
        assertEquals(0, converter(job(null), none, null).getType(true, false));
        assertEquals(2, converter(job(null), none, null).getAssemblyType());
        assertNull(CadConvertMEDUSA.getCADRepList(none, null, Locale.ENGLISH));
        // a document that is not stored is known by its name alone
        EPMDocument drw = EPMDocument.newEPMDocument("X", "x.drw", null, "x.drw");
        assertEquals(2, converter(job(null), drw, null).getType(false, true));
        assertEquals(-1, converter(job(null), EPMDocument.newEPMDocument("Y", "y.prt", null, "y.prt"), null).getType(false, true));
    }

    @Test
    public void cadRepNameOptionNamesTheInstance() throws Exception {
        EPMDocument d = doc("s4.she", "s4.she");
        // Each case holds the option string, the expected instance name, and the expected value of
        // the ED file's Instance_Name line, where null means no such line. CADREPNAME wins over
        // cadinstname and matches case-insensitively; a space is written escaped ("my\ part"); an
        // option without a value or without the <wvsoptions> prefix leaves the name empty.
        String[][] cases = {{"<wvsoptions>x=y,CADREPNAME=R1,cadinstname=R2", "R1", "R1"},
                            {"<wvsoptions>cadinstname=my part", "my part", "my\\ part"},
                            {"<wvsoptions>cadrepname", "", null}, {"cadrepname=R3", "", null}};
        for (String[] k : cases) {
            PublishJob job = job(k[0]);
            CadConvertMEDUSA c = converter(job, d, null);
            c.getComponentContent(true);
            String edText = new String(Files.readAllBytes(new File(c.doComponentConversion(true, 1)).toPath()));
            // The option string is the assertion message, so a failure shows which case broke.
            assertEquals(k[0], k[2] != null, edText.contains("Instance_Name\t" + k[2] + "\n"));
            // The store reads the ED file the job recorded last, rather than the path returned by
            // the conversion.
            c.storeComponentRepresentation(true, new File(job.getLastEDFile()));
            QueryResult qr = RepresentationHelper.service.getRepresentations(d);
            // Every case adds a representation to the same document, so the check reads the last
            // element of the result.
            assertEquals(k[1], ((Representation)qr.getObjectVectorIfc().lastElement()).getInstanceName());
        }
    }

    @Test
    public void contentCountRule() throws Exception {
        // An unstored document gives -3 from getComponentContent(true) but 0 from
        // getDrawingContent(true) and from getComponentContent(false). A stored document without a
        // sheet file also gives -3.
        EPMDocument unstored = EPMDocument.newEPMDocument("Z", "z.she", null, "z.she");
        PublishJob job = job(null);
        assertEquals(-3, converter(job, unstored, null).getComponentContent(true));
        assertEquals(0, converter(job, unstored, null).getDrawingContent(true));
        assertEquals(0, converter(job, unstored, null).getComponentContent(false));
        assertEquals(-3, converter(job(null), doc("c.she", "c.txt"), null).getComponentContent(true));

        job = job(null);
        CadConvertMEDUSA c = converter(job, doc("e.she", "e.she"), null);
        // Deleting the job's temp directory makes the transfer fail, so both content steps return
        // -2 and the second status line starts "Unable to transfer".
        Files.delete(job.getTempDir().toPath());
        assertEquals(-2, c.getComponentContent(true));
        assertEquals(-2, c.getDrawingContent(true));
        assertTrue(job.getStatusLines().get(1).startsWith("Unable to transfer"));
    }

    @Test
    public void instanceTakesItsNameAndContentFromTheFamilyTable() throws Exception {
        // The generic holds no content of its own; its family table holds fam.she as secondary
        // content, and the instance joins the table under "I1".
        EPMDocument generic = doc("gen.she");
        EPMFamilyTable table = (EPMFamilyTable)PersistenceHelper.manager.store(EPMFamilyTable.newEPMFamilyTable(generic));
        add(table, "fam.she", false);
        EPMDocument inst = doc("inst.she");
        PersistenceHelper.manager.store(EPMContainedIn.newEPMContainedIn(inst, table, "I1"));
        assertTrue(inst.isInstance() && !inst.isGeneric() && generic.isGeneric());
        assertEquals(1, CadConvertMEDUSA.getCADRepList(inst, null, Locale.ENGLISH).length);

        PublishJob job = job("<wvsoptions>cadrepname=R1");
        CadConvertMEDUSA c = converter(job, inst, null);
        // Both the instance and the generic take their component name from the table's file.
        assertEquals("fam.she", c.getComponentName());
        assertEquals(1, c.getComponentContent(true));
        assertEquals(0, c.storeComponentRepresentation(true, new File(c.doComponentConversion(true, 1))));
        // The stored instance name is the family-table name "I1", not the R1 given by the job's
        // cadrepname option.
        assertEquals("I1", onlyRepresentation(inst).getInstanceName());
        assertEquals("fam.she", converter(job(null), generic, null).getComponentName());

        // a generic whose table holds no sheet: 4024; another iteration of the generic has no table: 4023
        EPMDocument emptyGeneric = doc("g2.she");
        // An empty family table attached to a second generic.
        PersistenceHelper.manager.store(EPMFamilyTable.newEPMFamilyTable(emptyGeneric));
        job = job(null);
        assertEquals(-3, converter(job, emptyGeneric, null).getComponentContent(true));
        assertEquals(List.of("4024"), codes(job));
        // Checking out into a null folder and checking straight back in produces the next
        // iteration used for the 4023 case.
        EPMDocument next = (EPMDocument)wt.vc.wip.WorkInProgressHelper.service.checkin(
            wt.vc.wip.WorkInProgressHelper.service.checkout(emptyGeneric, null, "").getWorkingCopy(), "");
        job = job(null);
        assertEquals(-3, converter(job, next, null).getComponentContent(true));
        assertEquals(List.of("4023"), codes(job));
    }
}
