// Stand-in for the host's PublishUtils: generic, instance and family-table questions and ED properties answered from the store.
package com.lorlevik.wvs.server.util;

import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.epm.familytable.EPMFamilyTable;
import wt.epm.structure.EPMContainedIn;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.Store;
import wt.filter.NavigationCriteria;
import wt.part.WTPart;
import wt.representation.Representable;

public class PublishUtils {
    public static boolean isEPMDocInstance(EPMDocument doc) { return doc.isInstance(); }
    public static boolean isEPMDocGeneric(EPMDocument doc) { return doc.isGeneric(); }

    /**
     * {containment link of this iteration, generic, family table}; the generic and the table also
     * come from another iteration's link when this one is in no table; nulls where none is found
     */
    public static Persistable[] findGenericFromInstance(EPMDocument doc, NavigationCriteria nc) {
        Persistable[] rc = new Persistable[3];
        for (EPMContainedIn l : Store.all(EPMContainedIn.class)) {
            EPMDocument d = l.getDocument();
            if (d == null || !d.getMaster().equals(doc.getMaster())) continue;
            if (d.equals(doc)) rc[0] = l;
            if (rc[2] == null || d.equals(doc)) {
                rc[2] = l.getFamilyTable();
                rc[1] = l.getFamilyTable().getGeneric();
            }
        }
        return rc;
    }

    /** the family table made for this iteration of a generic, or null */
    public static EPMFamilyTable findFamilyTableFromEPMDocument(EPMDocument doc, NavigationCriteria nc) {
        for (EPMFamilyTable t : Store.all(EPMFamilyTable.class)) if (doc.equals(t.getGeneric())) return t;
        return null;
    }

    /** backslash before backslash, double quote and blank, so the name stays one word of the CAD agent's command line */
    public static String escapeForCADAgentRUN(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"").replace(" ", "\\ ");
    }

    /** the part the document builds, else the document */
    public static Representable findRepresentable(EPMDocument doc) throws Exception {
        QueryResult qr = PersistenceHelper.manager.navigate(doc, "buildTarget", EPMBuildRule.class);
        return qr.hasMoreElements() ? (Representable)qr.nextElement() : doc;
    }

    public static void addPartProperties(Structure2.Comp comp, Representable part, boolean overwrite) {
        if (!(part instanceof WTPart)) return;
        put(comp, "Part_number", ((WTPart)part).getNumber(), overwrite);
        put(comp, "Part_name", ((WTPart)part).getName(), overwrite);
    }

    public static void addEPMDocumentProperties(Structure2.Comp comp, EPMDocument doc) {
        put(comp, "EPMDocument_number", doc.getNumber(), true);
        put(comp, "EPMDocument_CADName", doc.getCADName(), true);
    }

    private static void put(Structure2.Comp comp, String key, String value, boolean overwrite) {
        if (overwrite || comp.properties == null || !comp.properties.containsKey(key)) Structure2.putPropertyValue(comp, key, value, null);
    }
}
