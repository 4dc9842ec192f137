// Stand-in for the host's TimestampValueDefaultView: a view of a time stamp value (the stand-in stores none).
package wt.iba.value.litevalue;

import java.sql.Timestamp;
import wt.fc.ObjectIdentifier;
import wt.iba.definition.AbstractAttributeDefinition;

public class TimestampValueDefaultView extends AbstractContextualValueDefaultView {
    private final Timestamp value;

    public TimestampValueDefaultView(ObjectIdentifier objectID, AbstractAttributeDefinition definition, Timestamp value) {
        super(objectID, definition);
        this.value = value;
    }

    public Timestamp getValue() { return value; }
    public String getValueAsString() { return String.valueOf(value); }
}
