// Stand-in for the host's WTDocument: an iteration of a document.
package wt.doc;

import wt.content.FormatContentHolder;
import wt.enterprise.RevisionControlled;
import wt.iba.value.IBAHolder;
import wt.representation.Representable;
import wt.type.Typed;
import wt.vc.wip.Workable;

public class WTDocument extends RevisionControlled implements Workable, FormatContentHolder, Typed, IBAHolder, Representable {
    public static final String NUMBER = "number";
    public static final String NAME = "name";

    public WTDocument() { }

    public static WTDocument newWTDocument(String number, String name) {
        WTDocumentMaster m = new WTDocumentMaster();
        m.setNumber(number);
        m.setName(name);
        WTDocument d = new WTDocument();
        d.init(m);
        return d;
    }
}
