// Stand-in for the host's WTPart: an iteration of a part.
package wt.part;

import java.util.Vector;
import wt.eff.EffManagedVersion;
import wt.enterprise.RevisionControlled;
import wt.iba.value.IBAHolder;
import wt.occurrence.PathOccurrenceContext;
import wt.representation.Representable;
import wt.type.Typed;
import wt.vc.wip.Workable;

public class WTPart extends RevisionControlled implements Workable, Typed, IBAHolder, Representable, EffManagedVersion, PathOccurrenceContext {
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    private Vector effVector;

    public WTPart() { }

    public static WTPart newWTPart(String number, String name) {
        WTPartMaster m = new WTPartMaster();
        m.setNumber(number);
        m.setName(name);
        WTPart p = new WTPart();
        p.init(m);
        return p;
    }

    public Vector getEffVector() { return effVector; }
    public void setEffVector(Vector v) { effVector = v; }
}
