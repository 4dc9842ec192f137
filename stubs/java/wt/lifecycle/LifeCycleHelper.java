// Stand-in for the host's LifeCycleHelper: entry to the life-cycle service.
package wt.lifecycle;

public class LifeCycleHelper {
    public static final LifeCycleService service = new LifeCycleService();
}
