// Stand-in for the host's Mastered: the master that the iterations of an object share.
package wt.vc;

import wt.fc.Persistable;

public interface Mastered extends Persistable {
}
