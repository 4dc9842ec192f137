// Stand-in for the host's PathOccurrenceUserIBAs: an iteration of the attributes (IBAs) of a path occurrence in a context.
package wt.occurrence;

import wt.enterprise.RevisionControlled;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.iba.value.IBAHolder;
import wt.part.PartPathOccurrence;

public class PathOccurrenceUserIBAs extends RevisionControlled implements PathOccurrenceData, IBAHolder {
    private long pathOccurrenceId, contextId;

    /** stored PartPathOccurrence and context; store the new object (its master goes with it) */
    public static PathOccurrenceUserIBAs newPathOccurrenceUserIBAs(PathOccurrenceDataMaster master, PartPathOccurrence p, PathOccurrenceContext context) {
        PathOccurrenceUserIBAs d = new PathOccurrenceUserIBAs();
        d.init(master);
        d.pathOccurrenceId = p.getPersistInfo().getObjectIdentifier().getId();
        d.contextId = context.getPersistInfo().getObjectIdentifier().getId();
        return d;
    }

    public ObjectReference getMasterReference() { return ObjectReference.newObjectReference(getMaster()); }
    public Persistable getPathOccurrence() { return Store.get(pathOccurrenceId); }
    public PathOccurrenceContext getOccurrenceContext() { return (PathOccurrenceContext)Store.get(contextId); }
}
