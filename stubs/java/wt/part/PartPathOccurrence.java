// Stand-in for the host's PartPathOccurrence: a path of uses occurrences down from a context (the top part master).
package wt.part;

import java.util.ArrayList;
import java.util.List;
import wt.fc.Store;
import wt.fc.WTObject;
import wt.vc.Mastered;

public class PartPathOccurrence extends WTObject {
    private long contextId;
    private long[] path;

    /** context and uses occurrences are stored; the path runs from the top down */
    public static PartPathOccurrence newPartPathOccurrence(WTPartMaster context, PartUsesOccurrence... path) {
        PartPathOccurrence p = new PartPathOccurrence();
        p.contextId = context.getPersistInfo().getObjectIdentifier().getId();
        p.path = new long[path.length];
        for (int i = 0; i < path.length; i++) p.path[i] = path[i].getPersistInfo().getObjectIdentifier().getId();
        return p;
    }

    public Mastered getContext() { return (Mastered)Store.get(contextId); }

    /** the uses occurrences of the path that the store still holds */
    public List<PartUsesOccurrence> usesOccurrences() {
        List<PartUsesOccurrence> rc = new ArrayList<>();
        for (long id : path) if (Store.get(id) instanceof PartUsesOccurrence) rc.add((PartUsesOccurrence)Store.get(id));
        return rc;
    }
}
