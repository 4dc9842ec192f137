// Stand-in for the host's WTDocumentStandardConfigSpec: selects document iterations by life-cycle state and working copies.
package wt.doc;

import wt.lifecycle.State;
import wt.vc.config.ConfigSpec;

public class WTDocumentStandardConfigSpec implements ConfigSpec {
    private State lifeCycleState;
    private boolean workingIncluded;

    /** state may be null (any) */
    public static WTDocumentStandardConfigSpec newWTDocumentStandardConfigSpec(State lifeCycleState) {
        WTDocumentStandardConfigSpec cs = new WTDocumentStandardConfigSpec();
        cs.lifeCycleState = lifeCycleState;
        return cs;
    }

    public State getLifeCycleState() { return lifeCycleState; }
    public boolean isWorkingIncluded() { return workingIncluded; }
    public void setWorkingIncluded(boolean b) { workingIncluded = b; }
}
