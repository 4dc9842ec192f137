// Stand-in for the host's VersionToObjectLink: a link from a version to an object; a version side resolves to its latest iteration.
package wt.vc;

import wt.fc.StoreLink;

public abstract class VersionToObjectLink extends StoreLink {
    protected boolean roleAVersioned() { return true; }

}
