// Stand-in for the host's server-side persistence manager: writes without the usual events.
package wt.fc;

import wt.fc.collections.WTCollection;
import wt.util.WTException;

public class PersistenceManagerSvr {
    public void insert(Persistable p) throws WTException { PersistenceHelper.manager.store(p); }

    public void update(Persistable p) throws WTException {
        if (!Store.contains(p)) throw new ObjectNoLongerExistsException(p);
        Store.put(p);
    }

    public void update(WTCollection c) throws WTException {
        for (Object o : c.toArray()) update((Persistable)o);
    }

    public void remove(Persistable p) throws WTException { PersistenceHelper.manager.delete(p); }

    /** links of a class touching p: either side for "ALL", else p on the other side of the named role */
    public QueryResult expand(Persistable p, String role, Class linkClass, boolean onlyOtherSide) throws WTException {
        return PersistenceHelper.manager.navigate(p, role, linkClass, onlyOtherSide);
    }
}
