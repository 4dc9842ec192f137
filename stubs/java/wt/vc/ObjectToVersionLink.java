// Stand-in for the host's ObjectToVersionLink: a link from an object to a version; a version side resolves to its latest iteration.
package wt.vc;

import wt.fc.StoreLink;

public abstract class ObjectToVersionLink extends StoreLink {

    protected boolean roleBVersioned() { return true; }
}
