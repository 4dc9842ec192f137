/*
 * Drives StandardEventService by dispatching events through its manager service and inspects what
 * it logs. The log is captured by an appender added to the service's log4j logger. fire clears the
 * shared log list before each event, so every check sees only the messages of its own event. The
 * trigger task is expected for an upload or new-version event on a Sheet and for an identity
 * change on its master. It is not expected for an identity change on the iteration itself or for a
 * part. With an empty wt.principal the service must log that there is no auth info and skip the
 * trigger.
 */
package ext.csg.medusa4.service;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.WtHome;
import wt.content.ContentServiceEvent;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.events.KeyedEvent;
import wt.fc.IdentityServiceEvent;
import wt.part.WTPart;
import wt.vc.VersionControlServiceEvent;

public class StandardEventServiceTest {
    /**
     * The log text expected whenever the sheet trigger runs.
     */
    private static final String TASK = "called /ext/csg/triggers/updateMedusaSheet.xml";
    private static StandardEventService service;
    private static final List<String> log = new ArrayList<>();

    /** a subtype of the CAD document: its type identifier has a segment more than the document's */
    static class Sheet extends EPMDocument {
        /**
         * Takes the master of a new, unstored MEDUSA document numbered E-SHEET.
         */
        Sheet() { init((wt.enterprise.Master)EPMDocument.newEPMDocument("E-SHEET", "e", EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), "e").getMaster()); }
    }

    @BeforeClass
    public static void start() throws Exception {
        WtHome.init();
        // The logger is looked up by the service's class name and set to DEBUG, so messages down
        // to that level reach the appender.
        Logger l = Logger.getLogger(StandardEventService.class.getName());
        l.setLevel(Level.DEBUG);
        l.addAppender(new AppenderSkeleton() {
            // Only the rendered message text is kept, without any layout, which is why
            // requiresLayout returns false.
            protected void append(LoggingEvent e) { log.add(e.getRenderedMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        });
        service = StandardEventService.newStandardEventService();
    }

    /** fires the event and returns what the service logged */
    private static String fire(KeyedEvent e) throws Exception {
        log.clear();
        service.getManagerService().dispatchVetoableEvent(e);
        return String.join("\n", log);
    }

    @Test
    public void triggerFollowsTheTypeSegments() throws Exception {
        Sheet sheet = new Sheet();
        assertTrue(fire(new ContentServiceEvent("POST_UPLOAD", sheet)).contains(TASK));
        assertTrue(fire(new VersionControlServiceEvent("NEW_VERSION", sheet)).contains(TASK));
        // Identity changes are matched on the master: the same event on the iteration sheet is
        // expected to give "no task for".
        assertTrue(fire(new IdentityServiceEvent("POST_CHANGE_IDENTITY", sheet.getMaster())).contains(TASK));
        assertTrue(fire(new IdentityServiceEvent("POST_CHANGE_IDENTITY", sheet)).contains("no task for"));
        assertTrue(fire(new ContentServiceEvent("POST_UPLOAD", WTPart.newWTPart("E-P", "p"))).contains("no task for"));
    }

    @Test
    public void noPrincipalSkipsTheTrigger() throws Exception {
        // An empty principal must make the service skip the trigger; the finally block restores
        // tester so that later tests still run as a user.
        System.setProperty("wt.principal", "");
        try {
            String out = fire(new ContentServiceEvent("POST_UPLOAD", new Sheet()));
            assertTrue(out, out.contains("no auth info") && !out.contains(TASK));
        } finally {
            System.setProperty("wt.principal", "tester");
        }
    }
}
