// Stand-in for the host's WTPrincipal: a user or group with a name.
package wt.org;

import wt.fc.WTObject;

public abstract class WTPrincipal extends WTObject {
    protected String name;

    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
