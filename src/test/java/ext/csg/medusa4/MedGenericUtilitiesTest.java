/*
 * Checks the helpers in MedGenericUtilities that associate CAD documents with parts, using parts
 * and documents stored fresh for each test. An active association made by associate must still
 * hold after the part is checked out and in again. A stored describe link counts only as a passive
 * association. STHENO and MEDUSA documents are accepted by associate, while an ACAD document is
 * expected to be refused with a WTException. Each test uses its own numbers because the helpers
 * store new objects every time.
 */
package ext.csg.medusa4;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.structure.EPMDescribeLink;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;

public class MedGenericUtilitiesTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    /**
     * Stores a new part whose name equals its number and returns the persisted object, so that
     * later navigation can find it.
     */
    private static WTPart part(String number) throws WTException {
        return (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(number, number));
    }

    /**
     * app goes through toEPMAuthoringAppType, so it must be a known authoring application code;
     * number serves as number, name and CAD name.
     */
    private static EPMDocument doc(String number, String app) throws WTException {
        return (EPMDocument)PersistenceHelper.manager.store(
            EPMDocument.newEPMDocument(number, number, EPMAuthoringAppType.toEPMAuthoringAppType(app), number));
    }

    @Test
    public void associateFollowsTheLatestIterations() throws Exception {
        WTPart part = part("G-P");
        EPMDocument doc = doc("G-P.SHT", "STHENO");
        assertNull(MedGenericUtilities.getActiveAssociatedDoc(part));
        MedGenericUtilities.associate(doc, part);
        // Checking out and in creates a new iteration; the assertions below require an association
        // made on the old iteration to be found from the new one.
        WTPart next = (WTPart)WorkInProgressHelper.service.checkin(MedGenericUtilities.checkout(part), null);
        assertTrue(MedGenericUtilities.docAndPartAreAssociated(doc, next));
        // The active part found from the document must be the new iteration next, not the part as
        // first stored.
        assertTrue(MedGenericUtilities.compare(next, MedGenericUtilities.getActiveAssociatedPart(doc)));
        assertTrue(MedGenericUtilities.compare(doc, MedGenericUtilities.getActiveAssociatedDoc(next)));
        // getAssociated counts active and passive associations together; with only the one active
        // association, getAssociatedPassive gives null rather than an empty array.
        assertEquals(1, MedGenericUtilities.getAssociated(doc).length);
        assertNull(MedGenericUtilities.getAssociatedPassive(doc));
        // An association made by associate must not show up as a describe link.
        assertFalse(MedGenericUtilities.doesEPMDescribeLinkExist(doc, next));
    }

    @Test
    public void describeLinkIsAPassiveAssociation() throws Exception {
        WTPart part = part("G-Q");
        EPMDocument doc = doc("G-Q.SHT", "MEDUSA");
        // The describe link is stored directly, without associate, so it is the only association
        // between the two.
        PersistenceHelper.manager.store(EPMDescribeLink.newEPMDescribeLink(part, doc));
        assertTrue(MedGenericUtilities.doesEPMDescribeLinkExist(doc, part));
        // A second document of the same application but with no link must not match, so the check
        // depends on the document and not only on the part.
        assertFalse(MedGenericUtilities.doesEPMDescribeLinkExist(doc("G-Q2.SHT", "MEDUSA"), part));
        assertEquals("G-Q", MedGenericUtilities.getAssociatedPassive(doc)[0].getNumber());
        assertEquals(1, MedGenericUtilities.getAssociated(doc).length);
        // A describe link alone is not active: docAndPartAreAssociated and getActiveAssociatedPart
        // report nothing, even though getAssociated counts the link.
        assertFalse(MedGenericUtilities.docAndPartAreAssociated(doc, part));
        assertNull(MedGenericUtilities.getActiveAssociatedPart(doc));
    }

    @Test
    public void associateRefusesOtherApplications() throws Exception {
        WTPart part = part("G-R");
        try {
            // ACAD is not accepted; the expected message states the rule, and afterwards the part
            // must still have no active document.
            MedGenericUtilities.associate(doc("G-R.DWG", "ACAD"), part);
            fail("associated");
        } catch (WTException e) {
            assertTrue(e.getMessage().contains("only associate Medusa"));
        }
        assertNull(MedGenericUtilities.getActiveAssociatedDoc(part));
    }
}
