// Stand-in for the host's BasicWebjectDelegate: finds an object by its UFID (reference|...|...).
package wt.adapter;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.util.WTException;

public class BasicWebjectDelegate {
    public static Persistable getObjectByUfid(String ufid) throws WTException {
        int bar = ufid.indexOf('|');
        return new ReferenceFactory().getReference(bar < 0 ? ufid : ufid.substring(0, bar)).getObject();
    }
}
