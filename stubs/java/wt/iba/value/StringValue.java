// Stand-in for the host's StringValue: a stored string value of an attribute on its holder.
package wt.iba.value;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;
import wt.iba.definition.StringDefinition;

public class StringValue extends WTObject implements Store.Held {
    private long holderId;
    private long definitionId;
    private String value;

    public static StringValue newStringValue(IBAHolder holder, StringDefinition definition, String value) {
        StringValue v = new StringValue();
        v.holderId = holder.getPersistInfo().getObjectIdentifier().getId();
        v.definitionId = definition.getPersistInfo().getObjectIdentifier().getId();
        v.value = value;
        return v;
    }

    public StringDefinition getDefinition() { return (StringDefinition)Store.get(definitionId); }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public Persistable heldBy() { return Store.get(holderId); }
    public Persistable copyFor(Persistable newHolder) {
        StringValue v = Store.copyAsNew(this);
        v.holderId = newHolder.getPersistInfo().getObjectIdentifier().getId();
        return v;
    }
}
