// Stand-in for the host's VersionReference: refers to a version, resolving to its latest iteration.
package wt.fc;

import wt.vc.Iterations;

public class VersionReference implements WTReference {
    private final String classname;
    private final long branchId;

    public VersionReference(String classname, long branchId) { this.classname = classname; this.branchId = branchId; }

    public Persistable getObject() {
        Persistable p = Iterations.latestOfBranch(branchId);
        if (p == null || !p.getClass().getName().equals(classname)) throw new ObjectNoLongerExistsException(this);
        return p;
    }

    public String toString() { return "VR:" + classname + ":" + branchId; }
}
