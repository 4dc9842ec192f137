// Stand-in for the host's WTHashSet: a set of persistables kept in insertion order.
package wt.fc.collections;

import java.util.LinkedHashSet;
import wt.fc.Persistable;

public class WTHashSet implements WTSet {
    private final LinkedHashSet<Persistable> set = new LinkedHashSet<>();

    public boolean add(Object o) { return set.add((Persistable)o); }
    public int size() { return set.size(); }
    public Object[] toArray() { return set.toArray(); }
}
