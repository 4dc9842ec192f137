// Stand-in for the host's Baseline: a stored set of iterations.
package wt.vc.baseline;

import wt.fc.Persistable;

public interface Baseline extends Persistable {
}
