// Internal helper of the stand-in: a link between two stored objects with two named roles.
// A versioned side holds the branch and resolves to its latest iteration.
package wt.fc;

import wt.enterprise.RevisionControlled;
import wt.vc.Iterations;

public abstract class StoreLink extends WTObject implements BinaryLink {
    private long roleAKey, roleBKey;

    protected abstract String roleAName();
    protected abstract String roleBName();
    protected boolean roleAVersioned() { return false; }
    protected boolean roleBVersioned() { return false; }

    protected void init(Persistable a, Persistable b) {
        roleAKey = key(a, roleAVersioned());
        roleBKey = key(b, roleBVersioned());
    }

    protected void setRoleA(Persistable a) { roleAKey = key(a, roleAVersioned()); }
    protected void setRoleB(Persistable b) { roleBKey = key(b, roleBVersioned()); }

    private static long key(Persistable p, boolean versioned) {
        if (p == null) return 0;
        if (versioned) return ((RevisionControlled)p).branchId();
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        if (oid == null) throw new IllegalStateException("link to an object that is not stored: " + p);
        return oid.getId();
    }

    private static Persistable resolve(long key, boolean versioned) {
        return versioned ? Iterations.latestOfBranch(key) : Store.get(key);
    }

    private static boolean matches(long key, boolean versioned, Persistable p) {
        if (p == null) return false;
        if (versioned) return p instanceof RevisionControlled && ((RevisionControlled)p).branchId() == key;
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        return oid != null && oid.getId() == key;
    }

    boolean refersTo(long id) {
        return !roleAVersioned() && roleAKey == id || !roleBVersioned() && roleBKey == id;
    }

    public Persistable getRoleAObject() { return resolve(roleAKey, roleAVersioned()); }
    public Persistable getRoleBObject() { return resolve(roleBKey, roleBVersioned()); }

    public Persistable getOtherObject(Persistable p) {
        if (matches(roleAKey, roleAVersioned(), p)) return getRoleBObject();
        if (matches(roleBKey, roleBVersioned(), p)) return getRoleAObject();
        return null;
    }

    /** the object in the named role if the other side is p, else null; "ALL" takes either side */
    Persistable roleObjectFor(String role, Persistable p) {
        boolean all = "ALL".equals(role);
        if ((all || role.equals(roleAName())) && matches(roleBKey, roleBVersioned(), p)) return getRoleAObject();
        if ((all || role.equals(roleBName())) && matches(roleAKey, roleAVersioned(), p)) return getRoleBObject();
        return null;
    }

    /** true if p plays the named role */
    boolean plays(String role, Persistable p) {
        return role.equals(roleAName()) && matches(roleAKey, roleAVersioned(), p)
            || role.equals(roleBName()) && matches(roleBKey, roleBVersioned(), p);
    }
}
