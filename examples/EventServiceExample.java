// Example of the server's part for StandardEventService: fires POST_UPLOAD, NEW_VERSION and POST_CHANGE_IDENTITY as the server does.
import ext.csg.medusa4.service.StandardEventService;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import wt.content.ContentServiceEvent;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.events.KeyedEvent;
import wt.fc.IdentityServiceEvent;
import wt.fc.PersistenceHelper;
import wt.part.WTPart;
import wt.vc.VersionControlHelper;
import wt.vc.VersionControlServiceEvent;

public class EventServiceExample {
    public static void main(String[] args) throws Exception {
        // Exits with status 1 on more than two arguments, or when the first argument starts with
        // "-" such as "-h"; && binds tighter than ||, so zero arguments pass and take the defaults
        // below.
        if (args.length > 2 || args.length > 0 && args[0].startsWith("-")) {
            System.err.println("usage: EventServiceExample [document number [part number]]\n"
                + "  makes a MEDUSA document and a part, and fires the document's upload and new version, its master's\n"
                + "  identity change and the part's upload to the event service (WT_PRINCIPAL= runs it without principal)");
            System.exit(1);
        }
        Logger.getLogger("ext.csg.medusa4.service.StandardEventService").setLevel(Level.DEBUG);   // shows what the service did
        StandardEventService service = StandardEventService.newStandardEventService();   // as the server at start-up

        // A number built from the current time in milliseconds, such as "EVENT-<millis>.SHT",
        // gives each run a fresh document, so repeated runs do not collide on one number.
        String number = args.length > 0 ? args[0] : "EVENT-" + System.currentTimeMillis() + ".SHT";
        EPMDocument doc = EPMDocument.newEPMDocument(number, number.toLowerCase(), EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), number.toLowerCase());
        doc = (EPMDocument)PersistenceHelper.manager.store(doc);
        // Without a second argument the part number is the document number minus a trailing
        // ".SHT", e.g. "EVENT-42.SHT" gives "EVENT-42"; the match is case-sensitive and anchored,
        // so "doc.sht" stays unchanged.
        WTPart part = WTPart.newWTPart(args.length > 1 ? args[1] : number.replaceFirst("\\.SHT$", ""), "part of " + number);
        part = (WTPart)PersistenceHelper.manager.store(part);

        fire(service, new ContentServiceEvent("POST_UPLOAD", doc));
        // The new version is stored before NEW_VERSION is fired, so the event carries the
        // persisted iteration rather than an unsaved copy.
        EPMDocument next = (EPMDocument)PersistenceHelper.manager.store((EPMDocument)VersionControlHelper.service.newVersion(doc));
        fire(service, new VersionControlServiceEvent("NEW_VERSION", next));
        // The identity event targets the master shared by both versions, not either iteration.
        fire(service, new IdentityServiceEvent("POST_CHANGE_IDENTITY", doc.getMaster()));
        fire(service, new ContentServiceEvent("POST_UPLOAD", part));
    }

    /**
     * Any exception from the vetoable dispatch is reported as a veto and swallowed, so one veto
     * never stops the later events in main from being fired.
     */
    private static void fire(StandardEventService service, KeyedEvent event) {
        System.out.println("firing " + event);
        try {
            service.getManagerService().dispatchVetoableEvent(event);
            System.out.println("  accepted");
        } catch (Exception e) {
            System.out.println("  vetoed: " + e.getMessage());
        }
    }
}
