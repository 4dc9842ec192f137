// Stand-in for the host's EPMDocument: an iteration of a CAD document.
package wt.epm;

import wt.content.FormatContentHolder;
import wt.enterprise.RevisionControlled;
import wt.iba.value.IBAHolder;
import wt.representation.Representable;
import wt.type.Typed;
import wt.vc.wip.Workable;

public class EPMDocument extends RevisionControlled implements Workable, FormatContentHolder, Typed, IBAHolder, Representable {
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String CADNAME = "CADName";
    private EPMAuthoringAppVersion authoringAppVersion;

    public EPMDocument() { }

    public static EPMDocument newEPMDocument(String number, String name, EPMAuthoringAppType app, String cadName) {
        EPMDocumentMaster m = new EPMDocumentMaster();
        m.setNumber(number);
        m.setName(name);
        m.setCADName(cadName);
        m.setAuthoringApplication(app);
        EPMDocument d = new EPMDocument();
        d.init(m);
        return d;
    }

    private EPMDocumentMaster docMaster() { return (EPMDocumentMaster)getMaster(); }

    public String getCADName() { return docMaster().getCADName(); }
    public EPMAuthoringAppType getAuthoringApplication() { return docMaster().getAuthoringApplication(); }
    public EPMAuthoringAppVersion getAuthoringAppVersion() { return authoringAppVersion; }
    public void setAuthoringAppVersion(EPMAuthoringAppVersion v) { authoringAppVersion = v; }

    /** true when a family table was made for an iteration of this document */
    public boolean isGeneric() {
        for (wt.epm.familytable.EPMFamilyTable t : wt.fc.Store.all(wt.epm.familytable.EPMFamilyTable.class))
            if (t.getGeneric() != null && getMaster().equals(t.getGeneric().getMaster())) return true;
        return false;
    }

    /** true when an iteration of this document is an instance in a family table */
    public boolean isInstance() {
        for (wt.epm.structure.EPMContainedIn l : wt.fc.Store.all(wt.epm.structure.EPMContainedIn.class))
            if (l.getDocument() != null && getMaster().equals(l.getDocument().getMaster())) return true;
        return false;
    }
}
