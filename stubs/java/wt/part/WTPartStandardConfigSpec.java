// Stand-in for the host's WTPartStandardConfigSpec: selects part iterations by view, life-cycle state and working copies.
package wt.part;

import wt.lifecycle.State;
import wt.vc.config.ConfigSpec;
import wt.vc.views.View;

public class WTPartStandardConfigSpec implements ConfigSpec {
    private View view;
    private State lifeCycleState;
    private boolean workingIncluded;

    /** view and state may be null (any) */
    public static WTPartStandardConfigSpec newWTPartStandardConfigSpec(View view, State lifeCycleState) {
        WTPartStandardConfigSpec cs = new WTPartStandardConfigSpec();
        cs.view = view;
        cs.lifeCycleState = lifeCycleState;
        return cs;
    }

    public View getView() { return view; }
    public State getLifeCycleState() { return lifeCycleState; }
    public boolean isWorkingIncluded() { return workingIncluded; }
    public void setWorkingIncluded(boolean b) { workingIncluded = b; }
}
