// Stand-in for the host's Workable: an object that can be checked out.
package wt.vc.wip;

import wt.vc.Iterated;

public interface Workable extends Iterated {
}
