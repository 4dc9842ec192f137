// Stand-in for the host's RepresentationHelper: entry to the representation service.
package wt.representation;

public class RepresentationHelper {
    public static final RepresentationService service = new RepresentationService();
}
