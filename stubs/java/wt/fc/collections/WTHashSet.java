// Stand-in for the host's WTHashSet: a set of persistables (or references to them) kept in insertion order.
package wt.fc.collections;

import java.util.LinkedHashSet;
import wt.fc.Persistable;

public class WTHashSet implements WTSet {
    private final LinkedHashSet<Object> set = new LinkedHashSet<>();

    /**
     * Objects are kept as given, so an object and a reference to it count twice, unlike the real
     * set.
     */
    public boolean add(Object o) { return set.add(o); }
    public int size() { return set.size(); }
    public Object[] toArray() { return set.toArray(); }
}
