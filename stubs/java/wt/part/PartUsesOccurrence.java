// Stand-in for the host's PartUsesOccurrence: one named occurrence of a usage link; it goes with the link.
package wt.part;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;
import wt.occurrence.OccurrenceableLink;

public class PartUsesOccurrence extends WTObject implements Store.Held {
    private long linkId, usesOccurrenceIdentifier;
    private String name;

    /** for a stored usage link */
    public static PartUsesOccurrence newPartUsesOccurrence(WTPartUsageLink link, String name) {
        PartUsesOccurrence u = new PartUsesOccurrence();
        u.linkId = link.getPersistInfo().getObjectIdentifier().getId();
        u.name = name;
        u.usesOccurrenceIdentifier = Store.nextId();
        return u;
    }

    public String getName() { return name; }
    public long getUsesOccurrenceIdentifier() { return usesOccurrenceIdentifier; }
    public OccurrenceableLink getLink() { return (OccurrenceableLink)Store.get(linkId); }

    /** the first stored path occurrence that ends in this uses occurrence, or null */
    public PartPathOccurrence getPathOccurrence() {
        for (PartPathOccurrence p : Store.all(PartPathOccurrence.class)) {
            java.util.List<PartUsesOccurrence> l = p.usesOccurrences();
            if (!l.isEmpty() && equals(l.get(l.size() - 1))) return p;
        }
        return null;
    }

    public Persistable heldBy() { return Store.get(linkId); }
    public Persistable copyFor(Persistable newHolder) {
        PartUsesOccurrence u = Store.copyAsNew(this);
        u.linkId = newHolder.getPersistInfo().getObjectIdentifier().getId();
        return u;
    }
}
