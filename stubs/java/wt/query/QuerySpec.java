// Stand-in for the host's QuerySpec: a query over a class and its subclasses, with conditions and an order.
package wt.query;

import java.util.*;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.util.WTException;

public class QuerySpec implements Cloneable, java.io.Serializable {
    private final Class target;
    private ArrayList<SearchCondition> conditions = new ArrayList<>();
    private ArrayList<OrderBy> order = new ArrayList<>();

    public QuerySpec(Class target) { this.target = target; }

    public void appendWhere(SearchCondition sc) { conditions.add(sc); }
    /**
     * The two indices are ignored here; the host's QuerySpec uses them to tie the condition to
     * classes of its from clause.
     */
    public void appendWhere(SearchCondition sc, int fromIndex, int toIndex) { conditions.add(sc); }

    public void appendOrderBy(Class c, String attribute, boolean descending) {
        order.add(new OrderBy(new ClassAttribute(c, attribute), descending));
    }
    public void appendOrderBy(OrderBy ob) { order.add(ob); }

    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            QuerySpec qs = (QuerySpec)super.clone();
            qs.conditions = (ArrayList<SearchCondition>)conditions.clone();
            qs.order = (ArrayList<OrderBy>)order.clone();
            return qs;
        } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
    }

    /** runs the query against the store */
    public List<Object> select() throws WTException {
        List<Object> rc = new ArrayList<>();
        for (Object o : Store.all(target)) {
            boolean ok = true;
            for (SearchCondition sc : conditions) ok = ok && sc.test(o);
            if (ok) rc.add(o);
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            OrderBy ob = order.get(i);
            Comparator<Object> cmp = (a, b) -> ob.compare(a, b);
            rc.sort(ob.descending ? cmp.reversed() : cmp);
        }
        return rc;
    }
}
