// Stand-in for the host's occurrence service: uses and path occurrences and their data, as the store holds them.
package wt.occurrence;

import java.util.*;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.Store;
import wt.part.PartPathOccurrence;
import wt.part.PartUsesOccurrence;
import wt.part.WTPartUsageLink;
import wt.util.WTException;

public class OccurrenceService {
    /** the links, each usage link with its uses occurrences loaded */
    public Vector getPopulatedOccurrenceableLinks(Vector links) throws WTException {
        for (Object l : links) {
            if (!(l instanceof WTPartUsageLink)) continue;
            Vector<PartUsesOccurrence> v = new Vector<>();
            for (PartUsesOccurrence u : Store.all(PartUsesOccurrence.class)) if (l.equals(u.getLink())) v.add(u);
            ((WTPartUsageLink)l).setUsesOccurrenceVector(v);
        }
        return links;
    }

    /** the path occurrences whose path passes the uses occurrence */
    public QueryResult getPathOccurrences(PartUsesOccurrence u) throws WTException {
        List<PartPathOccurrence> rc = new ArrayList<>();
        for (PartPathOccurrence p : Store.all(PartPathOccurrence.class)) if (p.usesOccurrences().contains(u)) rc.add(p);
        return new QueryResult(rc);
    }

    /** the uses occurrences along the path, from the top down */
    public QueryResult getUsesOccurrences(PartPathOccurrence p) throws WTException {
        return new QueryResult(p.usesOccurrences());
    }

    /** the stored data of a class for a path occurrence in a context */
    public QueryResult getPathOccurrenceData(PartPathOccurrence p, PathOccurrenceContext context, Class dataClass) throws WTException {
        List<Object> rc = new ArrayList<>();
        for (Object o : Store.all(dataClass)) {
            PathOccurrenceData d = (PathOccurrenceData)o;
            if (p.equals(d.getPathOccurrence()) && context.equals(d.getOccurrenceContext())) rc.add(o);
        }
        return new QueryResult(rc);
    }
}
