// Stand-in for the host's ObjectNoLongerExistsException: the object is not in the store.
package wt.fc;

import wt.util.WTException;

public class ObjectNoLongerExistsException extends WTException {
    public ObjectNoLongerExistsException(Object o) { super("object no longer exists: " + o); }
}
