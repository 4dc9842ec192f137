// Stand-in for the host's WfProcess: a workflow process started for a business object in a container.
package wt.workflow.engine;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.inf.container.WTContainerRef;
import wt.inf.container.WTContained;

public class WfProcess extends WfExecutionObject implements WTContained {
    private long businessObjectId;
    private WTContainerRef container;
    /**
     * A process here stays OPEN_RUNNING forever; a host process changes state as it runs and
     * completes.
     */
    private String state = "OPEN_RUNNING";

    /** for a stored business object */
    public static WfProcess newWfProcess(String name, Persistable businessObject, WTContainerRef container) {
        WfProcess w = new WfProcess();
        w.name = name;
        w.businessObjectId = businessObject.getPersistInfo().getObjectIdentifier().getId();
        w.container = container;
        return w;
    }

    public Persistable getBusinessObject() { return Store.get(businessObjectId); }
    public WTContainerRef getContainerReference() { return container; }
    public String getContainerName() { return container == null ? null : container.getName(); }
    public String getState() { return state; }
}
