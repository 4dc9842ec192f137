// Stand-in for the host's EPMAuthAppVersionRef: a reference to a stored authoring application version.
package wt.epm;

import wt.fc.ObjectReference;

public class EPMAuthAppVersionRef extends ObjectReference {
    public EPMAuthAppVersionRef(EPMAuthoringAppVersion v) { super(v.getPersistInfo().getObjectIdentifier()); }
}
