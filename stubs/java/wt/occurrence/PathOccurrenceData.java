// Stand-in for the host's PathOccurrenceData: data kept for a path occurrence in a context.
package wt.occurrence;

import wt.fc.Persistable;

public interface PathOccurrenceData extends Persistable {
    Persistable getPathOccurrence();
    PathOccurrenceContext getOccurrenceContext();
}
