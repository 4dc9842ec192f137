/*
 * Exercises how StandardListenService handles the workspace check-in event. checkIn replaces a
 * MEDUSA document's contents with a single .part_info file and dispatches POST_WORKSPACE_CHECKIN.
 * The service is then expected to associate the document with the part named in the file and to
 * rewrite that part's usage links from the ITEM entries. uses reads the resulting structure back
 * as a sorted map, so whole structures can be compared as strings. The tests cover rewriting an
 * existing structure and falling back to a describe link when either side already has an active
 * association. They also cover vetoing or skipping a missing used part, depending on
 * MedCustom.IGNORE_USED_PARTS_MISSING_ERRORS.
 */
package ext.csg.medusa4.service;

import static org.junit.Assert.*;

import ext.csg.medusa4.MedCustom;
import ext.csg.medusa4.MedGenericUtilities;
import java.io.ByteArrayInputStream;
import java.util.*;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.content.*;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.epm.structure.EPMDescribeLink;
import wt.epm.workspaces.EPMWorkspaceManagerEvent;
import wt.fc.*;
import wt.part.*;
import wt.util.WTException;
import wt.vc.struct.StructHelper;
import wt.vc.wip.WorkInProgressHelper;

public class StandardListenServiceTest {
    private static StandardListenService service;

    @BeforeClass
    public static void start() throws Exception {
        WtHome.init();
        service = StandardListenService.newStandardListenService();
    }

    private static WTPart part(String number) throws WTException {
        return (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(number, number));
    }

    private static EPMDocument doc(String number, String app) throws WTException {
        return (EPMDocument)PersistenceHelper.manager.store(
            EPMDocument.newEPMDocument(number, number, EPMAuthoringAppType.toEPMAuthoringAppType(app), number));
    }

    private static String file(String top, String... items) {
        StringBuilder sb = new StringBuilder("PART\n" + top + "\n" + top + "\n");
        for (String i : items) sb.append("ITEM\n" + top + "\n" + i.replace(' ', '\n') + "\n");
        return sb.toString();
    }

    /** the document's .part_info becomes the given text; then the workspace check-in event */
    private static void checkIn(EPMDocument doc, String partInfo) throws Exception {
        // getContents loads the content items so the loop can delete every existing one, leaving
        // the new .part_info as the only file.
        doc = (EPMDocument)ContentHelper.service.getContents(doc);
        for (Object ci : ContentHelper.getContentList(doc)) ContentServerHelper.service.deleteContent(doc, (ContentItem)ci);
        ApplicationData ad = ApplicationData.newApplicationData(doc);
        ad.setFileName(doc.getNumber() + StandardListenService.PARTINFO);
        ContentServerHelper.service.updateContent(doc, ad, new ByteArrayInputStream(partInfo.getBytes()));
        // The event's target map keys the document by an object reference and maps it to the
        // document itself.
        Map target = new HashMap();
        target.put(ObjectReference.newObjectReference(doc), doc);
        service.getManagerService().dispatchVetoableEvent(new EPMWorkspaceManagerEvent("POST_WORKSPACE_CHECKIN", target));
    }

    /** number of the used part -> "amount@line[+substitute]" of the latest iteration of the part */
    private static Map<String, String> uses(String number) throws WTException {
        // getWTPart is expected to return the latest iteration, which must be checked in: the
        // service must leave nothing checked out.
        WTPart p = StandardListenService.getWTPart(number);
        assertFalse(WorkInProgressHelper.isCheckedOut(p));
        Map<String, String> rc = new TreeMap<>();
        // With false, navigateUses returns the usage links rather than the used masters, so
        // quantity, line number and substitutes can be read from each link.
        for (QueryResult qr = StructHelper.service.navigateUses(p, false); qr.hasMoreElements(); ) {
            WTPartUsageLink l = (WTPartUsageLink)qr.nextElement();
            QueryResult s = PersistenceHelper.manager.navigate(l, "substitutes", WTPartSubstituteLink.class);
            // The TreeMap keyed by used number gives a stable order, e.g. {A-P1=2.0@10,
            // A-P2=1.0@20}; only the first substitute is shown.
            rc.put(l.getUses().getNumber(), l.getQuantity().getAmount() + "@" + l.getLineNumber()
                + (s.hasMoreElements() ? "+" + ((WTPartMaster)s.nextElement()).getNumber() : ""));
        }
        return rc;
    }

    private static void link(WTPart by, WTPart uses, long line) throws WTException {
        // Stores a usage link from the given iteration to the used part's master at the given
        // line, outside any check-in.
        WTPartUsageLink l = WTPartUsageLink.newWTPartUsageLink(by, (WTPartMaster)uses.getMaster());
        l.setLineNumber(LineNumber.newLineNumber(line));
        PersistenceHelper.manager.store(l);
    }

    @Test
    public void checkInBuildsAndRewritesStructure() throws Exception {
        WTPart top = part("A-TOP"), p1 = part("A-P1"), p2 = part("A-P2");
        EPMDocument doc = doc("A-TOP.SHT", "MEDUSA");
        checkIn(doc, file("A-TOP", "10 A-P1 2", "20 A-P2 1"));
        assertTrue(MedGenericUtilities.docAndPartAreAssociated(doc, StandardListenService.getWTPart("A-TOP")));
        assertEquals("{A-P1=2.0@10, A-P2=1.0@20}", uses("A-TOP").toString());

        // P1 and P2 get a MEDUSA document of their own, P3 none, P4 one of another application; X sits at line 30
        MedGenericUtilities.associate(doc("A-P1.SHT", "MEDUSA"), p1);
        MedGenericUtilities.associate(doc("A-P2.SHT", "MEDUSA"), p2);
        PersistenceHelper.manager.store(EPMBuildRule.newEPMBuildRule(doc("A-P4.DWG", "ACAD"), part("A-P4")));
        // A-TOP is read again because the check-in made a new iteration; links added to the old
        // object would belong to an older iteration.
        top = StandardListenService.getWTPart("A-TOP");
        link(top, part("A-P3"), 40);
        link(top, StandardListenService.getWTPart("A-P4"), 50);
        link(top, part("A-X"), 30);
        part("A-P6");
        // Finds the link from top to A-P1's master so that substitute A-S can be attached to it;
        // the next check-in must keep that substitute.
        WTPartUsageLink toP1 = (WTPartUsageLink)PersistenceHelper.manager.find(WTPartUsageLink.class,
            top.getPersistInfo().getObjectIdentifier(), "usedBy", p1.getMaster().getPersistInfo().getObjectIdentifier()).nextElement();
        PersistenceHelper.manager.store(WTPartSubstituteLink.newWTPartSubstituteLink(toP1, (WTPartMaster)part("A-S").getMaster()));

        checkIn(doc, file("A-TOP", "10 a-p1 3", "30 A-P6 1"));    // a number in lowercase still names P1
        assertEquals("{A-P1=3.0@10+A-S, A-P3=1.0@40, A-P4=1.0@50, A-P6=1.0@30}", uses("A-TOP").toString());
    }

    @Test
    public void describeLinkWhenAnActiveAssociationExists() throws Exception {
        WTPart r = part("B-R"), q = part("B-Q"), q2 = part("B-Q2");
        EPMDocument d1 = doc("B-D1.SHT", "MEDUSA"), d2 = doc("B-D2.SHT", "MEDUSA");
        MedGenericUtilities.associate(d1, r);
        // d1 already actively describes B-R, so checking it in for B-Q2 is expected to give only a
        // describe link and no structure.
        checkIn(d1, file("B-Q2", "10 B-Q 1"));          // the document has an active part already
        MedGenericUtilities.associate(doc("B-D3.SHT", "MEDUSA"), q);
        // B-Q is already actively described by B-D3, so d2 is expected to get only a describe link
        // as well.
        checkIn(d2, file("B-Q", "10 B-R 1"));           // the part has an active document already
        for (WTPart p : new WTPart[] { q2, q }) {
            // isBuiltFlag false marks the passive kind of link, and the empty uses map shows that
            // the ITEM lines were not applied.
            EPMDescribeLink l = (EPMDescribeLink)StructHelper.service.navigateDescribedBy(p, EPMDescribeLink.class, false).nextElement();
            assertFalse(l.isBuiltFlag());
            assertEquals(p.getNumber(), l.getDescribes().getNumber());
            assertTrue(uses(p.getNumber()).isEmpty());
        }
        assertFalse(MedGenericUtilities.docAndPartAreAssociated(d1, q2));
        assertFalse(MedGenericUtilities.docAndPartAreAssociated(d2, q));
    }

    @Test
    public void missingUsedPart() throws Exception {
        part("C-TOP");
        part("C-P1");
        EPMDocument doc = doc("C-TOP.SHT", "MEDUSA");
        try {
            // C-NONE has no part, so the event is expected to be vetoed with a WTException naming
            // it, and no usage link is created, not even the one to C-P1.
            checkIn(doc, file("C-TOP", "10 C-P1 1", "20 C-NONE 1"));
            fail("vetoed");
        } catch (WTException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("used part not found: C-NONE"));
        }
        assertTrue(uses("C-TOP").isEmpty());
        // With the flag set, the same file is expected to pass with the missing part left out;
        // finally resets the shared static so that other tests still see the error.
        MedCustom.IGNORE_USED_PARTS_MISSING_ERRORS = true;
        try {
            checkIn(doc, file("C-TOP", "10 C-P1 1", "20 C-NONE 1"));
        } finally {
            MedCustom.IGNORE_USED_PARTS_MISSING_ERRORS = false;
        }
        assertEquals("{C-P1=1.0@10}", uses("C-TOP").toString());
    }
}
