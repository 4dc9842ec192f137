// Stand-in for the host's Eff: an effectivity of a version, a range against a context, with creation and deletion audits.
package wt.eff;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;

public class Eff extends WTObject implements Store.Held {
    private long targetId, contextId, creationId, deletionId;
    private EffRange range;

    static Eff newEff(EffManagedVersion target, Persistable context, String start, String end, EffChangeAudit creation) {
        Eff e = new Eff();
        e.targetId = target.getPersistInfo().getObjectIdentifier().getId();
        e.contextId = context == null ? 0 : context.getPersistInfo().getObjectIdentifier().getId();
        e.range = new EffRange(start, end);
        e.creationId = creation.getPersistInfo().getObjectIdentifier().getId();
        return e;
    }

    void delete(EffChangeAudit deletion) { deletionId = deletion.getPersistInfo().getObjectIdentifier().getId(); }

    public Persistable getEffContext() { return contextId == 0 ? null : Store.get(contextId); }
    public EffRange getRange() { return range; }
    public EffChangeAudit getCreation() { return (EffChangeAudit)Store.get(creationId); }
    public EffChangeAudit getDeletion() { return deletionId == 0 ? null : (EffChangeAudit)Store.get(deletionId); }

    public Persistable heldBy() { return Store.get(targetId); }
    public Persistable copyFor(Persistable newHolder) {
        Eff e = Store.copyAsNew(this);
        e.targetId = newHolder.getPersistInfo().getObjectIdentifier().getId();
        return e;
    }
}
