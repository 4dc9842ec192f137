// Stand-in for the host's ObjectNoLongerExistsException: the object is not in the store; unchecked, as a
// reference's getObject() declares no exception.
package wt.fc;

public class ObjectNoLongerExistsException extends RuntimeException {
    public ObjectNoLongerExistsException(Object o) { super("object no longer exists: " + o); }
}
