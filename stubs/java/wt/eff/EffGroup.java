// Stand-in for the host's EffGroup: an effectivity range against a context as a version's eff vector holds it, with the ranges it replaced.
package wt.eff;

import java.io.Serializable;
import java.sql.Timestamp;
import wt.fc.Persistable;

public class EffGroup implements Serializable {
    private final Persistable effContext;
    private final String range;
    private Timestamp modifyStamp;
    private EffGroup predecessor;

    /** range as "start-end", end empty when open */
    public EffGroup(Persistable effContext, String range) { this.effContext = effContext; this.range = range; }

    EffGroup(Eff e, EffGroup predecessor) {
        this(e.getEffContext(), e.getRange().toString());
        modifyStamp = e.getPersistInfo().getModifyStamp();
        this.predecessor = predecessor;
    }

    public Persistable getEffContext() { return effContext; }
    public String getRange() { return range; }
    public Timestamp getModifyStamp() { return modifyStamp; }
    public EffGroup getPredecessor() { return predecessor; }
}
