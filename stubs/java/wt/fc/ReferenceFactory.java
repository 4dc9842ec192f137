// Stand-in for the host's ReferenceFactory: OR:<class>:<id> and, for the latest iteration of a version, VR:<class>:<branch id>.
package wt.fc;

import wt.enterprise.RevisionControlled;
import wt.util.WTException;
import wt.vc.Iterations;

public class ReferenceFactory implements java.io.Serializable {
    public String getReferenceString(Persistable p) throws WTException {
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        if (oid == null) throw new WTException("object is not stored: " + p);
        if (p instanceof RevisionControlled && Iterations.isLatest((RevisionControlled)p))
            return "VR:" + p.getClass().getName() + ":" + ((RevisionControlled)p).branchId();
        return "OR:" + oid;
    }

    public WTReference getReference(String s) throws WTException {
        String[] f = s.split(":");
        try {
            if (f.length == 3 && f[0].equals("OR")) return new ObjectReference(new ObjectIdentifier(f[1], Long.parseLong(f[2])));
            if (f.length == 3 && f[0].equals("VR")) return new VersionReference(f[1], Long.parseLong(f[2]));
        } catch (NumberFormatException e) { }
        throw new WTException("not a reference string: " + s);
    }

    public WTReference getReference(Persistable p) throws WTException { return getReference(getReferenceString(p)); }
}
