// Stand-in for the host's WTPartMaster: number and name of a part.
package wt.part;

import wt.enterprise.Master;

public class WTPartMaster extends Master {
    public WTPartMaster() { }
}
