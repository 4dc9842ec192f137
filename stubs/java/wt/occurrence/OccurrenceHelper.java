// Stand-in for the host's OccurrenceHelper: entry to the occurrence service.
package wt.occurrence;

public class OccurrenceHelper {
    public static final OccurrenceService service = new OccurrenceService();
}
