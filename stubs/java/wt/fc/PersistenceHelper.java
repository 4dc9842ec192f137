// Stand-in for the host's PersistenceHelper: entry to the persistence manager.
package wt.fc;

public class PersistenceHelper {
    public static final PersistenceManager manager = new PersistenceManager();

    public static ObjectIdentifier getObjectIdentifier(Persistable p) { return p.getPersistInfo().getObjectIdentifier(); }

    public static boolean isPersistent(Object o) { return o instanceof Persistable && Store.contains((Persistable)o); }
}
