// Stand-in for the host's UnitValueDefaultView: a view of a number with a unit (the stand-in stores none).
package wt.iba.value.litevalue;

import wt.fc.ObjectIdentifier;
import wt.iba.definition.AbstractAttributeDefinition;

public class UnitValueDefaultView extends AbstractContextualValueDefaultView {
    private final double value;
    private final String unit;

    public UnitValueDefaultView(ObjectIdentifier objectID, AbstractAttributeDefinition definition, double value, String unit) {
        super(objectID, definition);
        this.value = value;
        this.unit = unit;
    }

    public String toUnit() { return value + " " + unit; }
    public String getValueAsString() { return toUnit(); }
}
