// Stand-in for the host's View: a named view of parts (such as Design or Manufacturing).
package wt.vc.views;

import wt.fc.WTObject;

public class View extends WTObject {
    private String name;

    public static View newView(String name) {
        View v = new View();
        v.name = name;
        return v;
    }

    public String getName() { return name; }
    public String getDisplayIdentifier() { return name; }
}
