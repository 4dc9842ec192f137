// Stand-in for the host's AbstractValueView: a view of one attribute value, with its stored value's id and its definition.
package wt.iba.value.litevalue;

import wt.fc.ObjectIdentifier;
import wt.iba.definition.AbstractAttributeDefinition;

public abstract class AbstractValueView implements java.io.Serializable {
    private final ObjectIdentifier objectID;
    private final AbstractAttributeDefinition definition;

    /** objectID is null for a value that is not stored yet */
    protected AbstractValueView(ObjectIdentifier objectID, AbstractAttributeDefinition definition) {
        this.objectID = objectID;
        this.definition = definition;
    }

    public ObjectIdentifier getObjectID() { return objectID; }
    public AbstractAttributeDefinition getDefinition() { return definition; }
}
