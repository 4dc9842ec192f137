// Stand-in for the host's EffHelper: entry to the effectivity service.
package wt.eff;

public class EffHelper {
    public static final EffService service = new EffService();
}
