// Stand-in for the host's EffGroupAssistant: fills a version's eff vector from its stored effectivities and stores a changed one.
package wt.eff;

import java.util.*;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.util.WTException;

public class EffGroupAssistant {
    /** a copy of the version whose eff vector holds one group per live effectivity, with the deleted ones of
     *  the same context as its predecessors, newest first */
    public static EffManagedVersion populateEffVector(EffManagedVersion v) throws WTException {
        List<Eff> all = EffService.effsOf(v, false);
        Vector<EffGroup> vec = new Vector<>();
        for (Eff e : all) {
            if (e.getDeletion() != null) continue;
            EffGroup pred = null;
            for (Eff d : all)
                if (d.getDeletion() != null && Objects.equals(d.getEffContext(), e.getEffContext())) pred = new EffGroup(d, pred);
            vec.add(new EffGroup(e, pred));
        }
        EffManagedVersion copy = Store.copyAsNew(v);
        copy.setEffVector(vec);
        return copy;
    }

    /** deletes the live effectivities that the eff vector no longer holds and adds the ones it holds anew (null: none) */
    public static EffManagedVersion replaceEffVector(EffManagedVersion v) throws WTException {
        Vector vec = v.getEffVector() == null ? new Vector() : v.getEffVector();
        List<Object> wanted = new ArrayList<>(vec);
        for (Eff e : EffService.effsOf(v, true)) {
            EffGroup same = null;
            for (Object o : wanted) {
                EffGroup g = (EffGroup)o;
                if (Objects.equals(g.getEffContext(), e.getEffContext()) && g.getRange().equals(e.getRange().toString())) same = g;
            }
            if (same != null) wanted.remove(same);
            else EffHelper.service.deleteEff(e);
        }
        for (Object o : wanted) {
            EffGroup g = (EffGroup)o;
            String[] se = g.getRange().split("-", 2);
            EffHelper.service.addEff(v, (Persistable)g.getEffContext(), se[0], se.length < 2 || se[1].isEmpty() ? null : se[1]);
        }
        return v;
    }
}
