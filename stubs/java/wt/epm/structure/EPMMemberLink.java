// Stand-in for the host's EPMMemberLink: a document (role usedBy) uses a document master (role uses).
package wt.epm.structure;

import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.fc.ObjectToObjectLink;

public class EPMMemberLink extends ObjectToObjectLink {
    public static EPMMemberLink newEPMMemberLink(EPMDocument usedBy, EPMDocumentMaster uses) {
        EPMMemberLink l = new EPMMemberLink();
        l.init(usedBy, uses);
        return l;
    }

    protected String roleAName() { return "usedBy"; }
    protected String roleBName() { return "uses"; }
}
