// Stand-in for the host's StructHelper: entry to the structure service.
package wt.vc.struct;

public class StructHelper {
    public static final StructService service = new StructService();
}
