// Stand-in for the host's life-cycle service: states and templates from the settings.
package wt.lifecycle;

import wt.enterprise.RevisionControlled;
import wt.fc.PersistenceServerHelper;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;

public class LifeCycleService {
    /**
     * terminateProcesses is never read here; the real service ends the object's running workflow
     * processes when it is true.
     */
    public LifeCycleManaged setLifeCycleState(LifeCycleManaged lcm, State state, boolean terminateProcesses) throws WTException {
        ((RevisionControlled)lcm).lifeCycle(null, state);
        PersistenceServerHelper.manager.update(lcm);
        return lcm;
    }

    /** the template of that name (wt.lifecycle.templates), or null */
    public LifeCycleTemplateReference getLifeCycleTemplateReference(String name, WTContainerRef container) throws WTException {
        return State.names("wt.lifecycle.templates", "Basic").contains(name) ? new LifeCycleTemplateReference(name) : null;
    }

    /** puts the object on another template, at the first state */
    public LifeCycleManaged reassign(LifeCycleManaged lcm, LifeCycleTemplateReference template, WTContainerRef container) throws WTException {
        ((RevisionControlled)lcm).lifeCycle(template.name, State.toState(State.names("wt.lifecycle.states", "INWORK").get(0)));
        PersistenceServerHelper.manager.update(lcm);
        return lcm;
    }
}
