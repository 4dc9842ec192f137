// Stand-in for the host's QueryResult: the objects a query or navigation found.
package wt.fc;

import java.util.*;

public class QueryResult implements java.io.Serializable {
    private final Vector<Object> results;
    private int pos = 0;

    public QueryResult() { this(new ArrayList<>()); }
    public QueryResult(Collection<?> c) { results = new Vector<>(c); }

    public boolean hasMoreElements() { return pos < results.size(); }
    public Object nextElement() {
        if (pos >= results.size()) throw new NoSuchElementException();
        return results.get(pos++);
    }
    public int size() { return results.size(); }
    /**
     * The backing Vector itself is returned, so changing it changes this result; the host's method
     * returns an ObjectVectorIfc instead.
     */
    public Vector getObjectVectorIfc() { return results; }
    public String toString() { return "QueryResult" + results; }
}
