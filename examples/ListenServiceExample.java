// Example of the server's part for StandardListenService: a MEDUSA document checked in from a workspace, then POST_WORKSPACE_CHECKIN.
import ext.csg.medusa4.MedProperties;
import ext.csg.medusa4.service.StandardListenService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.*;

import wt.content.*;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.epm.workspaces.EPMWorkspaceManagerEvent;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.part.WTPartSubstituteLink;
import wt.part.WTPartUsageLink;
import wt.pom.Transaction;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.struct.StructHelper;
import wt.vc.wip.WorkInProgressHelper;

public class ListenServiceExample {
    public static void main(String[] args) throws Exception {
        // Fewer than two arguments, or a second one not ending in StandardListenService.PARTINFO,
        // prints the usage and exits with status 1.
        if (args.length < 2 || !args[1].endsWith(StandardListenService.PARTINFO)) {
            System.err.println("usage: ListenServiceExample <sheet file> <file.part_info> [part number...]\n"
                + "  checks in the MEDUSA document named after the sheet file (a new one, or a new iteration) with the\n"
                + "  .part_info as secondary content, after making the named parts the store lacks, and fires\n"
                + "  POST_WORKSPACE_CHECKIN to the listen service");
            System.exit(1);
        }
        File sheet = new File(args[0]), info = new File(args[1]);
        System.out.println("logged in as " + SessionHelper.manager.getPrincipal().getName());
        StandardListenService service = StandardListenService.newStandardListenService();   // as the server at start-up

        // Arguments from index 2 on are part numbers. A part is made only when getWTPart finds
        // none, with the upper-cased number and the argument as given for its name: "ab-1" becomes
        // number "AB-1" and name "ab-1". The lookup uses the argument as given, not upper-cased.
        for (int i = 2; i < args.length; i++) {
            if (StandardListenService.getWTPart(args[i]) == null) {
                WTPart p = (WTPart)PersistenceHelper.manager.store(WTPart.newWTPart(args[i].toUpperCase(), args[i]));
                System.out.println("made part " + p.getDisplayIdentifier());
            }
        }

        Transaction t = new Transaction();              // the check-in and its event: one transaction
        t.start();
        try {
            EPMDocument doc = checkIn(sheet, info);
            System.out.println("checked in " + doc.getDisplayIdentifier() + " (" + doc.getAuthoringApplication() + ")");
            // The event's target is a map from the document's object reference to the document
            // itself.
            Map target = new HashMap();
            target.put(ObjectReference.newObjectReference(doc), doc);
            // Dispatching inside the open transaction means a veto, which arrives as an exception,
            // skips the commit below.
            service.getManagerService().dispatchVetoableEvent(new EPMWorkspaceManagerEvent("POST_WORKSPACE_CHECKIN", target));
            t.commit();
        } catch (Exception e) {
            // On this path nothing was committed, so the rollback in finally discards the check-in
            // together with its uploaded content.
            System.out.println("check-in vetoed, nothing changed: " + e.getMessage());
        } finally {
            t.rollback();
        }

        // putMedData loads the .part_info file. Its partDefs keys are the part numbers it names,
        // and copying them into a TreeSet lists them in sorted order.
        MedProperties mp = new MedProperties();
        mp.putMedData(info.getPath());
        for (Object number : new TreeSet(mp.partDefs.keySet())) {
            WTPart part = StandardListenService.getWTPart((String)number);
            if (part == null) {
                System.out.println("part " + number + ": not in the store");
                continue;
            }
            // For each stored part, prints its checked-out state, the documents reached through
            // its build rules ("buildSource"), and those linked by describe links.
            String state = WorkInProgressHelper.isCheckedOut(part) ? ", checked out" : "";
            System.out.println("part " + part.getDisplayIdentifier() + state + ", described by "
                + docs(PersistenceHelper.manager.navigate(part, "buildSource", wt.epm.build.EPMBuildRule.class))
                + ", passively by " + docs(StructHelper.service.navigateDescribedBy(part, wt.epm.structure.EPMDescribeLink.class, true)));
            // navigateUses with false yields the usage links rather than the used masters, which
            // is why each element is cast to WTPartUsageLink; the substitute count is printed only
            // when it is nonzero.
            for (QueryResult qr = StructHelper.service.navigateUses(part, false); qr.hasMoreElements(); ) {
                WTPartUsageLink l = (WTPartUsageLink)qr.nextElement();
                QueryResult subst = PersistenceHelper.manager.navigate(l, "substitutes", WTPartSubstituteLink.class);
                System.out.println("  uses " + l.getUses().getNumber() + " quantity " + l.getQuantity().getAmount()
                    + " line " + l.getLineNumber() + (subst.size() > 0 ? " substitutes " + subst.size() : ""));
            }
        }
    }

    /**
     * Collects the numbers of the documents in the query result, joined by single spaces, or "-"
     * when the result is empty; reading them consumes the result.
     */
    private static String docs(QueryResult qr) {
        List<String> rc = new ArrayList<>();
        while (qr.hasMoreElements()) rc.add(((EPMDocument)qr.nextElement()).getNumber());
        return rc.isEmpty() ? "-" : String.join(" ", rc);
    }

    /** the workspace check-in: a new document, or the next iteration of the one that exists, holding both files */
    private static EPMDocument checkIn(File sheet, File info) throws Exception {
        // The master number is the file name in upper case, e.g. "sheet1.she" gives "SHEET1.SHE",
        // and the search below needs an exact match on it.
        String number = sheet.getName().toUpperCase();
        QuerySpec qs = new QuerySpec(EPMDocumentMaster.class);
        qs.appendWhere(new SearchCondition(EPMDocumentMaster.class, "number", "=", number), 0, -1);
        QueryResult masters = PersistenceHelper.manager.find(qs);
        EPMDocument doc;
        // For an existing document, takes the latest iteration and checks it out. It then loads
        // its contents and deletes every item, so the two uploads replace the old files instead of
        // adding to them. getContents must come first, or getContentListAll has nothing to list.
        if (masters.hasMoreElements()) {
            doc = (EPMDocument)ConfigHelper.service.filteredIterationsOf((EPMDocumentMaster)masters.nextElement(), new LatestConfigSpec()).nextElement();
            doc = (EPMDocument)WorkInProgressHelper.service.checkout(doc, WorkInProgressHelper.service.getCheckoutFolder(), "").getWorkingCopy();
            doc = (EPMDocument)ContentHelper.service.getContents(doc);
            for (Object ci : ContentHelper.getContentListAll(doc)) ContentServerHelper.service.deleteContent(doc, (ContentItem)ci);
        } else {
            // A new document keeps the file name as given for its name and CAD name; only its
            // number is upper-cased.
            doc = EPMDocument.newEPMDocument(number, sheet.getName(), EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA"), sheet.getName());
            doc = (EPMDocument)PersistenceHelper.manager.store(doc);
        }
        // The sheet goes up as primary content and the .part_info as secondary content.
        upload(doc, sheet, true);
        upload(doc, info, false);
        // Only a checked-out working copy is checked in; a new document stays the first iteration
        // that store returned.
        if (WorkInProgressHelper.isWorkingCopy(doc)) doc = (EPMDocument)WorkInProgressHelper.service.checkin(doc, "workspace check-in");
        return doc;
    }

    /**
     * Builds the content record with the file's name and length, then streams the file in.
     * updatePrimary replaces the primary content and updateContent adds a secondary item;
     * try-with-resources closes the stream either way.
     */
    private static void upload(EPMDocument doc, File f, boolean primary) throws Exception {
        ApplicationData ad = ApplicationData.newApplicationData(doc);
        ad.setFileName(f.getName());
        ad.setFileSize(f.length());
        try (InputStream in = new FileInputStream(f)) {
            if (primary) ContentServerHelper.service.updatePrimary(doc, ad, in);
            else ContentServerHelper.service.updateContent(doc, ad, in);
        }
    }
}
