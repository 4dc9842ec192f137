// Stand-in for the host's AbstractAttributeDefinition: a stored definition of an instance-based attribute, found by its name.
package wt.iba.definition;

import wt.fc.WTObject;

public abstract class AbstractAttributeDefinition extends WTObject {
    private String name;
    private String displayName;

    protected void init(String name, String displayName) { this.name = name; this.displayName = displayName; }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getDisplayIdentifier() { return name; }
}
