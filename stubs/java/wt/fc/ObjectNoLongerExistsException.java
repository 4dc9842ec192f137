// Stand-in for the host's ObjectNoLongerExistsException: the object is not in the store.
package wt.fc;

import wt.util.WTException;

public class ObjectNoLongerExistsException extends WTException {
    public ObjectNoLongerExistsException(Object o) { super("object no longer exists: " + o); }

    /** throws this from a reference's getObject(), which declares no checked exception */
    RuntimeException thrown() { return ObjectNoLongerExistsException.<RuntimeException>sneak(this); }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneak(Throwable t) throws T { throw (T)t; }
}
