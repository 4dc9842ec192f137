// Stand-in for the host's ObjectReference: refers to one stored object by its identifier.
package wt.fc;

import wt.util.WTException;

public class ObjectReference implements WTReference {
    private final ObjectIdentifier key;

    public ObjectReference(ObjectIdentifier key) { this.key = key; }

    public static ObjectReference newObjectReference(Persistable p) { return new ObjectReference(p.getPersistInfo().getObjectIdentifier()); }

    public ObjectIdentifier getKey() { return key; }

    public Persistable getObject() {
        Persistable p = Store.get(key.getId());
        if (p == null || !p.getClass().getName().equals(key.getClassname())) throw new ObjectNoLongerExistsException("OR:" + key);
        return p;
    }

    public boolean equals(Object o) { return o instanceof ObjectReference && key.equals(((ObjectReference)o).key); }
    public int hashCode() { return key.hashCode(); }
    public String toString() { return "OR:" + key; }
}
