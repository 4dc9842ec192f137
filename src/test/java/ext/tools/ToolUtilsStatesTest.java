/*
 * Tests ToolUtils.setStates for lifecycle changes, the project checkout and check-in, and
 * ListAll's rollback and rollup of iterations. Every test builds fresh parts with unique names, so
 * tests sharing one home don't see each other's data.
 */
package ext.tools;

import static org.junit.Assert.*;

import ext.csg.medusa4.MedGenericUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class ToolUtilsStatesTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    static WTPart part() throws Exception {
        String n = "ST" + System.nanoTime();
        return (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(n, n));
    }

    /** checks a part out and in through the project's checkout; returns the new iteration */
    static WTPart nextIteration(WTPart p) throws Exception {
        return (WTPart)WorkInProgressHelper.service.checkin(MedGenericUtilities.checkout(p), null);
    }

    /**
     * The modify timestamp of b is kept after it is first released. The 5 ms sleep means a second
     * write would give a new stamp. The equal stamp after the second call shows that b, already
     * RELEASED, was skipped.
     */
    @Test
    public void setStatesSetsAndSkipsObjectsAlreadyInTheState() throws Exception {
        WTPart a = part(), b = part();
        ToolUtils.setStates(new String[] {"-s", "RELEASED", ToolUtils.getOR(b)});
        b = (WTPart)PersistenceHelper.manager.refresh(b);
        java.sql.Timestamp stamp = b.getModifyTimestamp();
        Thread.sleep(5);
        ToolUtils.setStates(new String[] {"-s", "RELEASED", ToolUtils.getOR(a), ToolUtils.getOR(b)});
        assertEquals("RELEASED", ((WTPart)PersistenceHelper.manager.refresh(a)).getLifeCycleState().toString());
        assertEquals(stamp, ((WTPart)PersistenceHelper.manager.refresh(b)).getModifyTimestamp());
        // With -l naming the Default lifecycle, the state still ends as RELEASED.
        ToolUtils.setStates(new String[] {"-l", "Default", "-s", "RELEASED", ToolUtils.getOR(b)});
        assertEquals("RELEASED", ((WTPart)PersistenceHelper.manager.refresh(b)).getLifeCycleState().toString());
        try {
            ToolUtils.setStates(new String[] {"-s", "NOSUCHSTATE", ToolUtils.getOR(a)});
            fail("unknown state");
        } catch (RuntimeException e) { }
    }

    /**
     * The original reference resolves to the working copy, and a second checkout by the same user
     * returns that copy again. The principal is changed to "other" (checkout gives null) and then
     * to empty (checkout throws). It is restored in finally because later tests need "tester".
     */
    @Test
    public void checkoutGivesWorkingCopyAndCheckinTheNextIteration() throws Exception {
        WTPart p = part();
        Workable wc = MedGenericUtilities.checkout(p);
        assertTrue(WorkInProgressHelper.isWorkingCopy(wc));
        assertEquals(wc, ToolUtils.latestVersionWrkObjFromObid(ToolUtils.getOR(p)));
        assertEquals(wc, MedGenericUtilities.checkout(p));          // own check-out: the working copy again
        String old = System.getProperty("wt.principal");
        try {
            System.setProperty("wt.principal", "other");
            assertNull("checked out by another user", MedGenericUtilities.checkout(p));
            System.setProperty("wt.principal", "");
            try {
                MedGenericUtilities.checkout(part());
                fail("no principal");
            } catch (WTException e) { }
        } finally {
            System.setProperty("wt.principal", old);
        }
        WTPart in = (WTPart)WorkInProgressHelper.service.checkin(wc, null);
        assertEquals("2", in.getIterationIdentifier().getValue());
        assertFalse(WorkInProgressHelper.isCheckedOut(in));
        assertFalse(VersionControlHelper.isLatestIteration(p));
    }

    @Test
    public void rollbackAndRollupLeaveTheKeptIterationLatest() throws Exception {
        // Three iterations are made. Rollback to a2 deletes a3 and leaves a2 latest. A new
        // iteration b3 is then built on a2, and rollup from a1 to b3 removes a1 and a2 while b3
        // still resolves from its reference string.
        WTPart a1 = part(), a2 = nextIteration(a1), a3 = nextIteration(a2);
        ListAll.rollback(ToolUtils.getOR(a3), ToolUtils.getOR(a2));
        assertTrue(VersionControlHelper.isLatestIteration(a2));
        assertFalse(PersistenceHelper.isPersistent(a3));
        WTPart b3 = nextIteration(a2);
        ListAll.rollup(ToolUtils.getOR(a1), ToolUtils.getOR(b3));
        assertFalse(PersistenceHelper.isPersistent(a1) || PersistenceHelper.isPersistent(a2));
        assertEquals(b3, ToolUtils.objFromObid(new wt.fc.ReferenceFactory().getReferenceString(b3)));
    }
}
