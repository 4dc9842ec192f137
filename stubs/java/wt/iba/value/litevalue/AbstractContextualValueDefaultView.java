// Stand-in for the host's AbstractContextualValueDefaultView: a value view that shows itself as text.
package wt.iba.value.litevalue;

import wt.fc.ObjectIdentifier;
import wt.iba.definition.AbstractAttributeDefinition;

public abstract class AbstractContextualValueDefaultView extends AbstractValueView {
    protected AbstractContextualValueDefaultView(ObjectIdentifier objectID, AbstractAttributeDefinition definition) { super(objectID, definition); }

    public abstract String getValueAsString();
}
