// Stand-in for the host's OrderBy: orders by an attribute, or by the object id for a column position.
package wt.query;

import wt.fc.Persistable;

public class OrderBy implements java.io.Serializable {
    private final ClassAttribute attribute;
    final boolean descending;

    public OrderBy(ClassAttribute attribute, boolean descending) { this.attribute = attribute; this.descending = descending; }
    /**
     * Ignores the column and sorts by object id; the host's OrderBy sorts by the given expression.
     */
    public OrderBy(ConstantExpression column, boolean descending) { this.attribute = null; this.descending = descending; }

    @SuppressWarnings("unchecked")
    int compare(Object a, Object b) {
        try {
            if (attribute == null) return Long.compare(id(a), id(b));
            Object va = attribute.valueOf(a), vb = attribute.valueOf(b);
            if (va == null || vb == null) return va == null ? (vb == null ? 0 : -1) : 1;
            return ((Comparable<Object>)va).compareTo(vb);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static long id(Object o) { return ((Persistable)o).getPersistInfo().getObjectIdentifier().getId(); }
}
