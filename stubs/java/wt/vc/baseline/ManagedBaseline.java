// Stand-in for the host's ManagedBaseline: a named baseline.
package wt.vc.baseline;

import wt.fc.WTObject;

public class ManagedBaseline extends WTObject implements Baseline {
    private String name;

    public static ManagedBaseline newManagedBaseline(String name) {
        ManagedBaseline b = new ManagedBaseline();
        b.name = name;
        return b;
    }

    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
