/*
 * Checks the text that ToolUtils.prettyPrint, objectInfo and main give for containers, throwables,
 * config specs, queues, effectivities, type instances, link kinds, users and parts. Persistent
 * objects are stored through PersistenceHelper in the home that WtHome prepares, and nanoTime
 * suffixes keep names from clashing in that shared home.
 */
package ext.tools;

import static org.junit.Assert.*;

import com.infoengine.object.factory.Group;
import com.lorlevik.core.meta.common.*;
import com.lorlevik.core.meta.type.common.TypeInstance;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.*;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.doc.WTDocumentConfigSpec;
import wt.doc.WTDocumentStandardConfigSpec;
import wt.eff.EffHelper;
import wt.epm.*;
import wt.epm.build.EPMBuildRule;
import wt.epm.structure.EPMDescribeLink;
import wt.epm.structure.EPMMemberLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.lifecycle.State;
import wt.org.WTUser;
import wt.part.*;
import wt.queue.ProcessingQueue;
import wt.vc.baseline.ManagedBaseline;
import wt.vc.views.View;

public class ToolUtilsPrettyPrintTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    /**
     * The cast back to the argument's type is unchecked; it relies on store returning the same
     * kind of object it was given.
     */
    static <T extends Persistable> T store(T p) throws Exception { return (T)PersistenceHelper.manager.store(p); }

    static EPMDocument doc(String n) throws Exception {
        // Makes a MEDUSA-authored EPM document whose CAD name is the given name plus ".she".
        return store(EPMDocument.newEPMDocument(n, "doc", EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), n + ".she"));
    }

    /**
     * With false the output is compact: maps as {k => v}, lists in parentheses, arrays in brackets
     * with null written out. The one-argument form is multi-line, indents each entry and adds the
     * class of each leaf. A throwable prints with its stack lines starting "\tat ".
     */
    @Test
    public void prettyPrintOfContainersGroupsAndThrowables() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("a", 1);
        m.put("b", Arrays.asList("x", "y"));
        assertEquals("{a => 1, b => (x, y)}", ToolUtils.prettyPrint(m, false));
        assertEquals("[p, null]", ToolUtils.prettyPrint(new Object[] {"p", null}, false));
        assertEquals("{\n   k =>    v (java.lang.String)\n}\n", ToolUtils.prettyPrint(Collections.singletonMap("k", "v")));
        Group g = new Group("parts");
        assertTrue(ToolUtils.prettyPrint(g, false).contains("parts"));
        String t = ToolUtils.prettyPrint(new IllegalStateException("boom"), false);
        assertTrue(t, t.startsWith("java.lang.IllegalStateException: boom") && t.contains("\tat "));
    }

    @Test
    public void prettyPrintOfConfigSpecsAndHostObjects() throws Exception {
        WTPartStandardConfigSpec ps = WTPartStandardConfigSpec.newWTPartStandardConfigSpec(View.newView("Design"), State.toState("RELEASED"));
        // The name shown is the criteria name "nav" directly followed by the config spec's class
        // name.
        assertEquals("NavCriteria name=navWTPartStandardConfigSpec state=RELEASED view=Design include WIP=false",
                     ToolUtils.prettyPrint(new NavigationCriteria("nav", ps), false));
        WTDocumentConfigSpec dc = WTDocumentConfigSpec.newWTDocumentConfigSpec();
        // Without a standard spec the summary says NULL. Once a spec with a null state is set, it
        // shows that spec's state and WIP flag.
        assertEquals("WTDocumentConfigSpec getStandard NULL", ToolUtils.prettyPrint(dc, false));
        dc.setStandard(WTDocumentStandardConfigSpec.newWTDocumentStandardConfigSpec(null));
        assertEquals("WTDocumentConfigSpec getStandard: WTDocumentStandardConfigSpec state=null include WIP=false", ToolUtils.prettyPrint(dc, false));
        ManagedBaseline bl = store(ManagedBaseline.newManagedBaseline("BL1"));
        assertEquals("WTPartBaselineConfigSpec baseline=BL1", ToolUtils.prettyPrint(WTPartBaselineConfigSpec.newWTPartBaselineConfigSpec(bl), false));

        ProcessingQueue q = store(ProcessingQueue.newProcessingQueue("Q" + System.nanoTime()));
        store(q.addEntry("a"));
        // The second entry is marked FAILED, so the summary's count of ready entries is 1, not 2.
        store(q.addEntry("b")).setStatusInfo("FAILED");
        assertEquals("ProcessingQueue=" + q.getName() + " status=STARTED ready entries=1", ToolUtils.prettyPrint(q, false));

        WTPart p = store(WTPart.newWTPart("PP" + System.nanoTime(), "pp"));
        // The effectivity runs from "5" with no end value, and the open end is printed as <OPEN>.
        assertEquals("Eff against " + p.getMaster() + " from 5 to <OPEN>", ToolUtils.prettyPrint(EffHelper.service.addEff(p, p.getMaster(), "5", null), false));
        TypeInstance ti = new TypeInstance(new TypeInstanceIdentifier("wt.part.WTPart", "1"));
        ti.put(new AttributeIdentifier(new AttributeTypeIdentifier("weight")), 3);
        assertEquals("TI: TI|wt.part.WTPart|1   AI: AI|weight -> 3", ToolUtils.prettyPrint(ti, false));
    }

    /**
     * Each line names the link class and then role A and role B by number and version. A role that
     * is a master has no version, which leaves a double space. Then come the quantity (2.0 ea for
     * usage links), the object reference in brackets and a trailing space.
     */
    @Test
    public void objectInfoDescribesEachLinkKindAndUsers() throws Exception {
        String n = "OI" + System.nanoTime();
        WTPart top = store(WTPart.newWTPart(n, "top")), sub = store(WTPart.newWTPart(n + "S", "sub"));
        EPMDocument d = doc(n + "D"), d2 = doc(n + "M");
        WTPartUsageLink ul = WTPartUsageLink.newWTPartUsageLink(top, (WTPartMaster)sub.getMaster());
        ul.getQuantity().setAmount(2);
        assertEquals("WTPartUsageLink: RoleA: " + n + " A.1 -> RoleB: " + n + "S  / Quantity = 2.0 ea [" + ToolUtils.getOR(store(ul)) + "] ",
                     ToolUtils.objectInfo(ul));
        assertTrue(ToolUtils.objectInfo(store(EPMBuildRule.newEPMBuildRule(d, top))).startsWith("EPMBuildRule: RoleA: " + n + "D A.1 -> RoleB: " + n + " A.1 ["));
        assertTrue(ToolUtils.objectInfo(store(EPMDescribeLink.newEPMDescribeLink(top, d))).startsWith("EPMDescribeLink: RoleA: " + n + " A.1 -> RoleB: " + n + "D A.1 ["));
        assertTrue(ToolUtils.objectInfo(store(EPMMemberLink.newEPMMemberLink(d, (EPMDocumentMaster)d2.getMaster()))).startsWith("EPMMemberLink: RoleA: " + n + "D A.1 -> RoleB: " + n + "M  ["));
        WTUser u = store(WTUser.newWTUser("oi" + n));
        assertEquals("WTUser: oi" + n + " / User: oi" + n + " [" + ToolUtils.getOR(u) + "] ", ToolUtils.objectInfo(u));
        assertEquals("top " + n + " A.1 INWORK [" + ToolUtils.getOR(top) + "] ", ToolUtils.objectInfo(top));
    }

    @Test
    public void mainPrintsAnObjectAndTheJmxUrlFromTheSettings() throws Exception {
        WTPart p = store(WTPart.newWTPart("MAIN" + System.nanoTime(), "m"));
        PrintStream old = System.out;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        System.setOut(new PrintStream(os));
        try {
            ToolUtils.main(new String[] {"-p", ToolUtils.getOR(p)});
            ToolUtils.main(new String[] {"-j"});
        } finally {
            System.setOut(old);
        }
        assertEquals(p.getNumber() + ", m, A.1 latest=true c/i state=INWORK " + ToolUtils.getOR(p) + "\n\n"
                     + "service:jmx:rmi:///jndi/rmi://localhost:9010/server\n", os.toString());
    }
}
