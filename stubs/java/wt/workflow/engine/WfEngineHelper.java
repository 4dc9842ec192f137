// Stand-in for the host's WfEngineHelper: entry to the workflow engine service.
package wt.workflow.engine;

public class WfEngineHelper {
    public static final WfEngineService service = new WfEngineService();
}
