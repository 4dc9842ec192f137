// Stand-in for the host's VersionControlHelper: version and iteration questions answered from the store.
package wt.vc;

import wt.enterprise.RevisionControlled;

public class VersionControlHelper {
    public static final VersionControlService service = new VersionControlService();

    /** a working copy counts as the latest iteration, like the checked-in latest one */
    public static boolean isLatestIteration(Iterated i) throws wt.util.WTException {
        RevisionControlled r = (RevisionControlled)i;
        return r.workingCopy() || Iterations.isLatest(r);
    }

    public static VersionIdentifier getVersionIdentifier(RevisionControlled r) throws VersionControlException { return r.getVersionIdentifier(); }
    public static IterationIdentifier getIterationIdentifier(RevisionControlled r) throws VersionControlException { return r.getIterationIdentifier(); }
}
