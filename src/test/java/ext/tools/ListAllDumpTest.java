/*
 * Checks the object dump of ListAll, run through ListAllTest.run, on three kinds of object. These
 * are a part with links, effectivities and a workflow process, then usage and path occurrences,
 * then workflow event flags. Without a + option, the dump must hold every section. Each + option
 * (e, r, l, g, p, w) limits the dump to its own section. -u takes a reference with ufid and site
 * appended and must give the dump of the same object. Numbers carry System.nanoTime so that the
 * stored objects stay unique between runs.
 */
package ext.tools;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.eff.Eff;
import wt.eff.EffHelper;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.inf.container.WTContainerRef;
import wt.occurrence.PathOccurrenceDataMaster;
import wt.occurrence.PathOccurrenceUserIBAs;
import wt.part.*;
import wt.workflow.engine.WfProcess;

public class ListAllDumpTest {
    @BeforeClass
    public static void home() throws Exception { WtHome.init(); }

    /**
     * Stores any persistable and casts the result back to its own type; the cast is unchecked.
     */
    static <T extends Persistable> T store(T p) throws Exception { return (T)PersistenceHelper.manager.store(p); }

    static String dump(String... args) throws Exception { return ListAllTest.run(args); }

    @Test
    public void partDumpPrintsEachSectionAndPlusFlagsOnlyTheirOwn() throws Exception {
        String n = "DUMP" + System.nanoTime();
        WTPart top = store(WTPart.newWTPart(n, "top")), sub = store(WTPart.newWTPart(n + "S", "sub"));
        WTPartUsageLink ul = store(WTPartUsageLink.newWTPartUsageLink(top, (WTPartMaster)sub.getMaster()));
        EPMDocument doc = store(EPMDocument.newEPMDocument(n + "D", "doc", EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), "d.she"));
        EPMBuildRule br = store(EPMBuildRule.newEPMBuildRule(doc, top));
        // Adds a 10-20 effectivity and an open one from 30, then deletes the first, so the raw
        // count stays 2 with one entry marked deleted.
        Eff old = EffHelper.service.addEff(top, top.getMaster(), "10", "20");
        EffHelper.service.addEff(top, top.getMaster(), "30", null);
        EffHelper.service.deleteEff(old);
        // The process is given a container named Other, so the dump is expected to warn about its
        // container.
        WfProcess wp = store(WfProcess.newWfProcess("review", top, new WTContainerRef("Other")));
        String or = ToolUtils.getOR(top);

        String all = dump("-o", or);
        // substring(3) drops the leading "OR:" because links are printed without it, followed by
        // the other side's type and identity.
        assertTrue(all, all.contains(ToolUtils.getOR(ul).substring(3) + " -->  WTPartMaster - " + n + "S, sub"));
        assertTrue(all, all.contains(ToolUtils.getOR(br).substring(3) + " -->  EPMDocument - " + n + "D"));
        assertTrue(all, all.contains("   getNumber -> " + n + "\n"));
        assertTrue(all, all.contains("Effectivities raw: 2") && all.contains("  10-20\n") && all.contains("deleted ") && all.contains("range=30-\n"));
        assertTrue(all, all.contains("Processes:\n   " + ToolUtils.getOR(wp) + " (WARN: container=Other)"));

        String effs = dump("-o", "+e", or);
        // +e alone gives only the effectivities: no getters, links or processes.
        assertTrue(effs, effs.contains("Effectivities raw: 2") && !effs.contains("getter") && !effs.contains("Links:") && !effs.contains("Processes:"));
        String procs = dump("-o", "+r", or);
        assertTrue(procs, procs.contains("Processes:") && !procs.contains("Effectivities") && !procs.contains("getter"));
        String links = dump("-o", "+l", or);
        assertTrue(links, links.contains("Links:") && !links.contains("Processes:"));
        // -a with +g must list getEffVector but not getNumber.
        String own = dump("-o", "-a", "+g", or);
        assertTrue(own, own.contains("getEffVector") && !own.contains("getNumber"));
        // The -u output must begin with exactly what the +l dump printed and go on to the getters.
        String byUfid = dump("-u", or + "|ufid|site");
        assertTrue(byUfid, byUfid.startsWith(links) && byUfid.contains("   getNumber -> " + n + "\n"));
    }

    @Test
    public void usageLinkAndPathOccurrenceDumpsShowTheirOccurrences() throws Exception {
        String n = "OCC" + System.nanoTime();
        WTPart top = store(WTPart.newWTPart(n, "top")), sub = store(WTPart.newWTPart(n + "S", "sub"));
        WTPartUsageLink ul = store(WTPartUsageLink.newWTPartUsageLink(top, (WTPartMaster)sub.getMaster()));
        // R7 names the uses occurrence; the path occurrence places it under the top master, and
        // the user IBA record ties it to a new data master.
        PartUsesOccurrence uo = store(PartUsesOccurrence.newPartUsesOccurrence(ul, "R7"));
        PartPathOccurrence po = store(PartPathOccurrence.newPartPathOccurrence((WTPartMaster)top.getMaster(), uo));
        PathOccurrenceUserIBAs d = store(PathOccurrenceUserIBAs.newPathOccurrenceUserIBAs(PathOccurrenceDataMaster.newPathOccurrenceDataMaster(n + "PO"), po, top));

        String out = dump("-o", ToolUtils.getOR(ul));
        // The usage link dump lists each occurrence with its name, uoid and the path occurrence
        // built on it.
        assertTrue(out, out.contains("UsesOccurrences:\n   " + ToolUtils.getOR(uo) + " name=R7 uoid=" + uo.getUsesOccurrenceIdentifier() + " pocc=" + ToolUtils.getOR(po)));
        out = dump("-o", "+p", ToolUtils.getOR(po));
        assertTrue(out, out.contains("PartUsesOccurrence " + ToolUtils.getOR(uo).substring(3)) && out.contains("WTPartUsageLink " + ToolUtils.getOR(ul)));
        // Context shows the part's number, name and version A.1, and the user IBA's master is
        // named too.
        assertTrue(out, out.contains("Context " + n + ", top, A.1") && out.contains(" master=" + ToolUtils.getOR(d.getMaster())));
        out = dump("-o", "+p", ToolUtils.getOR(d.getMaster()));
        assertTrue(out, out.contains("PathOccurrenceUserIBAs (1):\n   " + ToolUtils.getOR(d)));
    }

    @Test
    public void workflowEventConfigurationFlagsFollowTheirBits() throws Exception {
        WTPart p = store(WTPart.newWTPart("WF" + System.nanoTime(), "wf"));
        WfProcess wp = WfProcess.newWfProcess("flags", p, p.getContainerReference());
        // Three bits are set; the dump must show exactly 3 flags as true and 30 as false, 33 flags
        // in all.
        wp.setEventConfiguration(0x100000000L | 0x10000L | 2L);
        String out = dump("-o", "+w", ToolUtils.getOR(store(wp)));
        assertTrue(out, out.contains("RECORD_VOTING=true") && out.contains("ABORT_ON_EXCEPTION=true") && out.contains("EMIT_PROCESS_STATE_CHANGE=true"));
        // Splitting on "=true" gives one more piece than there are matches, so 3 matches give 4
        // pieces, hence the minus one.
        assertEquals(out, 3, out.split("=true").length - 1);
        assertEquals(out, 30, out.split("=false").length - 1);
    }
}
