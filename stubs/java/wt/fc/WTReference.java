// Stand-in for the host's WTReference: a reference that resolves to a stored object.
package wt.fc;

import wt.util.WTException;

public interface WTReference extends java.io.Serializable {
    Persistable getObject();
}
