// Stand-in for the host's PersistInfo: identifier and time stamps of a stored object.
package wt.fc;

import java.sql.Timestamp;

public class PersistInfo implements java.io.Serializable {
    ObjectIdentifier objectIdentifier;
    Timestamp createStamp;
    Timestamp modifyStamp;

    public ObjectIdentifier getObjectIdentifier() { return objectIdentifier; }
    public Timestamp getCreateStamp() { return createStamp; }
    public Timestamp getModifyStamp() { return modifyStamp; }
}
