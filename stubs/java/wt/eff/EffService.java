// Stand-in for the host's effectivity service: the effectivities that the store holds for a version.
package wt.eff;

import java.util.ArrayList;
import java.util.List;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.Store;
import wt.util.WTException;

public class EffService {
    /** all effectivities of a version, the deleted ones too, oldest first */
    public QueryResult getEffs(EffManagedVersion v) throws WTException {
        return new QueryResult(effsOf(v, false));
    }

    /** stores a new effectivity of a version with its creation audit; context may be null */
    public Eff addEff(EffManagedVersion v, Persistable context, String start, String end) throws WTException {
        Eff e = Eff.newEff(v, context, start, end, EffChangeAudit.newEffChangeAudit());
        Store.put(e);
        return e;
    }

    /** marks an effectivity deleted; it stays in the store with its deletion audit */
    public void deleteEff(Eff e) throws WTException {
        e.delete(EffChangeAudit.newEffChangeAudit());
        Store.put(e);
    }

    static List<Eff> effsOf(EffManagedVersion v, boolean liveOnly) {
        List<Eff> rc = new ArrayList<>();
        for (Eff e : Store.all(Eff.class))
            if (v.equals(e.heldBy()) && !(liveOnly && e.getDeletion() != null)) rc.add(e);
        return rc;
    }
}
