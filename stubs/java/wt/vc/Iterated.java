// Stand-in for the host's Iterated: an iteration of a master.
package wt.vc;

import wt.fc.Persistable;

public interface Iterated extends Persistable {
    Mastered getMaster();
    IterationIdentifier getIterationIdentifier();
    IterationInfo getIterationInfo();
}
