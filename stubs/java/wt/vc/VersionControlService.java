// Stand-in for the host's version control service: versions, iterations, roll back and roll up.
package wt.vc;

import wt.enterprise.RevisionControlled;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.Store;
import wt.util.WTException;

public class VersionControlService {
    /** the latest iteration of each version, newest version first */
    public QueryResult allVersionsOf(Mastered m) throws WTException { return new QueryResult(Iterations.versionsOf(m)); }

    /** every iteration of every version, newest first */
    public QueryResult allIterationsOf(Mastered m) throws WTException { return new QueryResult(Iterations.ofMaster(m)); }

    /** the first iteration of the next version (B after A), made from the latest iteration; not stored yet */
    public Iterated newVersion(Iterated i) throws WTException {
        RevisionControlled latest = Iterations.versionsOf(i.getMaster()).get(0);
        RevisionControlled v = Store.copyAsNew(latest);
        // The next version is the character after the current first letter; the host's service
        // takes the next value from the object's version series.
        v.newVersion(String.valueOf((char)(latest.versionValue().charAt(0) + 1)));
        return v;
    }

    /** deletes the iterations after the one to keep, from the latest one down */
    public Iterated rollback(Iterated latest, Iterated keep) throws WTException {
        RevisionControlled k = (RevisionControlled)keep;
        if (k.branchId() != ((RevisionControlled)latest).branchId()) throw new VersionControlException("not of the same version: " + latest + ", " + keep);
        Store.begin();
        for (RevisionControlled r : Iterations.ofBranch(k.branchId()))
            if (r.iterationValue() > k.iterationValue()) PersistenceHelper.manager.delete(r);
        Store.commit();
        return keep;
    }

    /** deletes the iterations from the earliest one up to (not including) the one to keep */
    public Iterated rollup(Iterated earliest, Iterated keep) throws WTException {
        RevisionControlled k = (RevisionControlled)keep, e = (RevisionControlled)earliest;
        if (k.branchId() != e.branchId()) throw new VersionControlException("not of the same version: " + earliest + ", " + keep);
        Store.begin();
        for (RevisionControlled r : Iterations.ofBranch(k.branchId()))
            if (r.iterationValue() >= e.iterationValue() && r.iterationValue() < k.iterationValue()) PersistenceHelper.manager.delete(r);
        Store.commit();
        return keep;
    }
}
