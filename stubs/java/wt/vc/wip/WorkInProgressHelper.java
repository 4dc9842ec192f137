// Stand-in for the host's WorkInProgressHelper: check-out state from the store.
package wt.vc.wip;

import wt.enterprise.RevisionControlled;
import wt.fc.Store;
import wt.org.WTPrincipal;

public class WorkInProgressHelper {
    public static final WorkInProgressService service = new WorkInProgressService();

    /** the check-out link of an original or of its working copy, or null */
    static CheckoutLink linkOf(Workable w) {
        for (CheckoutLink l : Store.all(CheckoutLink.class))
            if (w.equals(l.getOriginalCopy()) || w.equals(l.getWorkingCopy())) return l;
        return null;
    }

    public static boolean isCheckedOut(Workable w) { return linkOf(w) != null; }

    public static boolean isCheckedOut(Workable w, WTPrincipal p) {
        CheckoutLink l = linkOf(w);
        return l != null && p != null && p.getName().equals(l.principal());
    }

    public static boolean isWorkingCopy(Workable w) { return ((RevisionControlled)w).workingCopy(); }
}
