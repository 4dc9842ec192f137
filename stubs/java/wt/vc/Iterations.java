// Internal helper of the stand-in: versions and iterations as the store holds them.
package wt.vc;

import java.util.*;
import wt.enterprise.RevisionControlled;
import wt.fc.Persistable;
import wt.fc.Store;

public final class Iterations {
    private Iterations() {}

    private static final Comparator<RevisionControlled> NEWEST_FIRST =
        Comparator.comparing(RevisionControlled::versionValue).thenComparingInt(RevisionControlled::iterationValue).reversed();

    /** the checked-in iterations of a branch, newest first */
    public static List<RevisionControlled> ofBranch(long branchId) {
        List<RevisionControlled> rc = new ArrayList<>();
        for (RevisionControlled r : Store.all(RevisionControlled.class))
            if (r.branchId() == branchId && !r.workingCopy()) rc.add(r);
        rc.sort(NEWEST_FIRST);
        return rc;
    }

    public static RevisionControlled latestOfBranch(long branchId) {
        List<RevisionControlled> l = ofBranch(branchId);
        return l.isEmpty() ? null : l.get(0);
    }

    public static boolean isLatest(RevisionControlled r) {
        return !r.workingCopy() && r.equals(latestOfBranch(r.branchId()));
    }

    /** the checked-in iterations of a master, newest version and iteration first */
    public static List<RevisionControlled> ofMaster(Mastered m) {
        List<RevisionControlled> rc = new ArrayList<>();
        for (RevisionControlled r : Store.all(RevisionControlled.class))
            if (!r.workingCopy() && m.equals(r.getMaster())) rc.add(r);
        rc.sort(NEWEST_FIRST);
        return rc;
    }

    /** the latest iteration of each version of a master, newest version first */
    public static List<RevisionControlled> versionsOf(Mastered m) {
        List<RevisionControlled> rc = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (RevisionControlled r : ofMaster(m)) if (seen.add(r.branchId())) rc.add(r);
        return rc;
    }

    public static Persistable get(long id) { return Store.get(id); }
}
