// Stand-in for the host's PersistentObjectManager: removes objects directly from the store.
package wt.pom;

import wt.fc.Persistable;
import wt.fc.Store;

public class PersistentObjectManager {
    private static final PersistentObjectManager pom = new PersistentObjectManager();

    public static PersistentObjectManager getPom() { return pom; }

    public void remove(Persistable p) { Store.remove(p); }
}
