// Stand-in for the host's persistence manager: stores, refreshes, deletes, finds and navigates.
package wt.fc;

import java.util.*;
import wt.fc.collections.WTCollection;
import wt.query.QuerySpec;
import wt.util.WTException;
import wt.vc.Iterated;
import wt.vc.Mastered;

public class PersistenceManager {
    public Persistable store(Persistable p) throws WTException {
        if (p instanceof Iterated) {
            Mastered m = ((Iterated)p).getMaster();
            if (m != null && !Store.contains(m)) Store.put(m);
            ((Iterated)p).getMaster();                              // now the master has an id, the iteration keeps it
        }
        Store.put(p);
        return p;
    }

    public Persistable save(Persistable p) throws WTException { return store(p); }

    public Persistable modify(Persistable p) throws WTException { return store(p); }

    public Persistable refresh(Persistable p) throws WTException {
        ObjectIdentifier oid = p.getPersistInfo().getObjectIdentifier();
        Persistable rc = oid == null ? null : Store.get(oid.getId());
        if (rc == null) throw new ObjectNoLongerExistsException(p);
        return rc;
    }

    /**
     * Both flags are ignored here, so this works like the one-argument refresh and returns the
     * instance held in the store. In the host, inPlace set to true refreshes the given object
     * itself.
     */
    public Persistable refresh(Persistable p, boolean fullRefresh, boolean inPlace) throws WTException { return refresh(p); }

    public Persistable delete(Persistable p) throws WTException {
        if (!Store.contains(p)) throw new ObjectNoLongerExistsException(p);
        Store.remove(p);
        return p;
    }

    public WTCollection delete(WTCollection c) throws WTException {
        Store.begin();
        try {
            for (Object o : c.toArray()) delete((Persistable)o);
            Store.commit();
        } catch (WTException e) {
            Store.rollback();
            throw e;
        }
        return c;
    }

    public QueryResult find(QuerySpec qs) throws WTException { return new QueryResult(qs.select()); }

    /** the links of a class between two objects, the first playing the named role */
    public QueryResult find(Class linkClass, ObjectIdentifier oid1, String role1, ObjectIdentifier oid2) throws WTException {
        Persistable p1 = Store.get(oid1.getId()), p2 = Store.get(oid2.getId());
        List<Object> rc = new ArrayList<>();
        for (Object o : Store.all(linkClass)) {
            StoreLink l = (StoreLink)o;
            if (l.plays(role1, p1) && p2 != null && p2.equals(l.getOtherObject(p1))) rc.add(l);
        }
        return new QueryResult(rc);
    }

    public QueryResult navigate(Persistable p, String role, Class linkClass) throws WTException { return navigate(p, role, linkClass, true); }

    /** the objects in the role (or the links, when onlyOtherSide is false) of links whose other side is p */
    public QueryResult navigate(Persistable p, String role, Class linkClass, boolean onlyOtherSide) throws WTException {
        List<Object> rc = new ArrayList<>();
        for (Object o : Store.all(linkClass)) {
            Persistable other = ((StoreLink)o).roleObjectFor(role, p);
            if (other != null) rc.add(onlyOtherSide ? other : o);
        }
        return new QueryResult(rc);
    }
}
