// Stand-in for the host's VersionToVersionLink: a link between two versions; a version side resolves to its latest iteration.
package wt.vc;

import wt.fc.StoreLink;

public abstract class VersionToVersionLink extends StoreLink {
    protected boolean roleAVersioned() { return true; }
    protected boolean roleBVersioned() { return true; }
}
