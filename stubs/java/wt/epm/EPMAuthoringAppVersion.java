// Stand-in for the host's EPMAuthoringAppVersion: a version of an authoring application, kept in the store.
package wt.epm;

import wt.fc.WTObject;

public class EPMAuthoringAppVersion extends WTObject {
    private EPMAuthoringAppType authoringApplication;
    private String name;

    public static EPMAuthoringAppVersion newEPMAuthoringAppVersion(EPMAuthoringAppType app, String name) {
        EPMAuthoringAppVersion v = new EPMAuthoringAppVersion();
        v.authoringApplication = app;
        v.name = name;
        return v;
    }

    public EPMAuthoringAppType getAuthoringApplication() { return authoringApplication; }
    public String getName() { return name; }
    public String getDisplayIdentifier() { return authoringApplication + " " + name; }
}
