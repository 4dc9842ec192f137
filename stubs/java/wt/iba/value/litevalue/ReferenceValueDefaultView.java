// Stand-in for the host's ReferenceValueDefaultView: a view of a value that refers to another object (the stand-in stores none).
package wt.iba.value.litevalue;

import wt.fc.ObjectIdentifier;
import wt.iba.definition.AbstractAttributeDefinition;
import wt.iba.value.LiteIBAReferenceable;

public class ReferenceValueDefaultView extends AbstractValueView {
    private final LiteIBAReferenceable referenceable;

    public ReferenceValueDefaultView(ObjectIdentifier objectID, AbstractAttributeDefinition definition, LiteIBAReferenceable referenceable) {
        super(objectID, definition);
        this.referenceable = referenceable;
    }

    public LiteIBAReferenceable getLiteIBAReferenceable() { return referenceable; }
}
