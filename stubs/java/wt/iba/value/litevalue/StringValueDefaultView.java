// Stand-in for the host's StringValueDefaultView: a view of a string value.
package wt.iba.value.litevalue;

import wt.fc.ObjectIdentifier;
import wt.iba.definition.StringDefinition;
import wt.iba.value.StringValue;

public class StringValueDefaultView extends AbstractContextualValueDefaultView {
    private String value;

    /** a new value, stored when the holder's container is updated */
    public StringValueDefaultView(StringDefinition definition, String value) {
        super(null, definition);
        this.value = value;
    }

    /** the view of a stored value */
    public StringValueDefaultView(StringValue stored) {
        super(stored.getPersistInfo().getObjectIdentifier(), stored.getDefinition());
        this.value = stored.getValue();
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getValueAsString() { return value; }
}
