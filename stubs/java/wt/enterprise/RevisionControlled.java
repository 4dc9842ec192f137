// Stand-in for the host's RevisionControlled: a versioned, iterated, life-cycle managed object.
package wt.enterprise;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainerRef;
import wt.lifecycle.LifeCycleManaged;
import wt.lifecycle.State;
import wt.vc.*;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public abstract class RevisionControlled extends WTObject implements Iterated, LifeCycleManaged, WTContained {
    private transient Master master;
    private long masterId;
    private long branchId;
    /**
     * New objects start at version A, iteration 1, life-cycle state INWORK, template Basic and the
     * Site container; these are fixed values here, where the host takes them from the version
     * series, the life cycle template and the context the object is created in.
     */
    private String version = "A";
    private int iteration = 1;
    private boolean workingCopy;
    private String state = "INWORK";
    private String lifeCycleTemplate = "Basic";
    private WTContainerRef container = new WTContainerRef("Site");
    private transient Object attributeContainer;

    protected void init(Master m) {
        master = m;
        branchId = Store.nextId();
    }

    public Mastered getMaster() {
        if (masterId == 0 && master != null && master.getPersistInfo().getObjectIdentifier() != null)
            masterId = master.getPersistInfo().getObjectIdentifier().getId();
        if (masterId != 0) {
            Persistable m = Store.get(masterId);
            if (m != null) master = (Master)m;
        }
        return master;
    }

    protected Master master() { return (Master)getMaster(); }

    public String getNumber() { return master().getNumber(); }
    public String getName() { return master().getName(); }

    public VersionIdentifier getVersionIdentifier() { return new VersionIdentifier(version); }
    public IterationIdentifier getIterationIdentifier() { return new IterationIdentifier("" + iteration); }
    public String getVersionDisplayIdentifier() { return version; }

    public IterationInfo getIterationInfo() {
        String s = workingCopy ? "wrk" : (this instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable)this) ? "c/o" : "c/i");
        return new IterationInfo(s, Iterations.isLatest(this));
    }

    public State getLifeCycleState() { return State.toState(state); }
    public WTContainerRef getContainerReference() { return container; }
    public Object getAttributeContainer() { return attributeContainer; }
    public void setAttributeContainer(Object c) { attributeContainer = c; }

    public String getDisplayIdentifier() { return getNumber() + ", " + getName() + ", " + version; }

    // stand-in state, set by the version control, work in progress and life cycle services
    public long branchId() { return branchId; }
    public String versionValue() { return version; }
    public int iterationValue() { return iteration; }
    public boolean workingCopy() { return workingCopy; }
    public void markWorkingCopy(boolean wc) { workingCopy = wc; }
    public void nextIteration(int i) { iteration = i; }
    public void newVersion(String v) { version = v; iteration = 1; branchId = Store.nextId(); }
    public void lifeCycle(String template, State s) { if (template != null) lifeCycleTemplate = template; state = s.toString(); }
}
