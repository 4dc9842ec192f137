// Stand-in for the host's WTObject: base of the stored business objects.
package wt.fc;

import java.sql.Timestamp;

public abstract class WTObject implements Persistable {
    private PersistInfo thePersistInfo = new PersistInfo();

    public PersistInfo getPersistInfo() { return thePersistInfo; }

    public Timestamp getModifyTimestamp() { return thePersistInfo.getModifyStamp(); }

    /** what the object shows to users; subclasses name their number, name or version */
    public String getDisplayIdentifier() { return getClass().getName().replaceFirst(".*\\.", "") + " " + thePersistInfo.getObjectIdentifier(); }
    /**
     * This stub returns a plain String, while the host's getDisplayIdentity returns a localizable
     * message.
     */
    public String getDisplayIdentity() { return getClass().getName().replaceFirst(".*\\.", "") + " - " + getDisplayIdentifier(); }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Persistable) || thePersistInfo.getObjectIdentifier() == null) return false;
        return thePersistInfo.getObjectIdentifier().equals(((Persistable)o).getPersistInfo().getObjectIdentifier());
    }
    public int hashCode() {
        return thePersistInfo.getObjectIdentifier() == null ? System.identityHashCode(this) : thePersistInfo.getObjectIdentifier().hashCode();
    }
    public String toString() {
        ObjectIdentifier oid = thePersistInfo.getObjectIdentifier();
        return oid == null ? getClass().getName() + ":" : oid.toString();
    }
}
