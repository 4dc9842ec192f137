// Stand-in for the host's ClassAttribute: an attribute of a class, read through its getter.
package wt.query;

import java.lang.reflect.Method;
import wt.fc.Persistable;
import wt.util.WTException;

public class ClassAttribute implements java.io.Serializable {
    private final Class c;
    private final String attribute;

    public ClassAttribute(Class c, String attribute) { this.c = c; this.attribute = attribute; }

    /** "number" reads getNumber(); the object identifier path reads the id */
    public Object valueOf(Object o) throws WTException {
        if (attribute.endsWith("theObjectIdentifier.id")) return ((Persistable)o).getPersistInfo().getObjectIdentifier().getId();
        String getter = "get" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
        try {
            Method m = o.getClass().getMethod(getter);
            return m.invoke(o);
        } catch (Exception e) {
            throw new WTException("attribute " + attribute + " not found on " + c.getName() + ": " + e);
        }
    }
}
