// Stand-in for the host's WfExecutionObject: a workflow process or activity with its event configuration bits.
package wt.workflow.engine;

import wt.fc.WTObject;

public abstract class WfExecutionObject extends WTObject {
    protected String name;
    private long eventConfiguration;

    public String getName() { return name; }
    public Long getEventConfiguration() { return eventConfiguration; }
    public void setEventConfiguration(long ec) { eventConfiguration = ec; }
    public String getDisplayIdentifier() { return name; }
}
