// Stand-in for the host's SQLFunction: LOWER and UPPER over a class attribute.
package wt.query;

import wt.util.WTException;

public class SQLFunction implements java.io.Serializable {
    private final String name;
    private final ClassAttribute arg;

    private SQLFunction(String name, ClassAttribute arg) { this.name = name; this.arg = arg; }

    public static SQLFunction newSQLFunction(String name, ClassAttribute arg) throws WTException {
        // Only LOWER and UPPER exist here, unlike the host's wider SQLFunction set.
        if (!name.equals("LOWER") && !name.equals("UPPER")) throw new WTException("unknown SQL function " + name);
        return new SQLFunction(name, arg);
    }

    Object valueOf(Object o) throws WTException {
        Object v = arg.valueOf(o);
        if (v == null) return null;
        return name.equals("LOWER") ? v.toString().toLowerCase() : v.toString().toUpperCase();
    }
}
