// Stand-in for the host's QueueEntry: a method call waiting in a processing queue; it goes with the queue.
package wt.queue;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;

public class QueueEntry extends WTObject implements Store.Held {
    private long queueId;
    /**
     * This stub only stores the target method and never invokes it, whereas the host's queue runs
     * its ready entries.
     */
    private String targetMethod;
    private String statusInfo = "READY";

    static QueueEntry newQueueEntry(ProcessingQueue q, String targetMethod) {
        QueueEntry e = new QueueEntry();
        e.queueId = q.getPersistInfo().getObjectIdentifier().getId();
        e.targetMethod = targetMethod;
        return e;
    }

    public ProcessingQueue getQueue() { return (ProcessingQueue)Store.get(queueId); }
    public String getStatusInfo() { return statusInfo; }
    public void setStatusInfo(String s) { statusInfo = s; }

    public Persistable heldBy() { return getQueue(); }
    public Persistable copyFor(Persistable newHolder) {
        QueueEntry e = Store.copyAsNew(this);
        e.queueId = newHolder.getPersistInfo().getObjectIdentifier().getId();
        return e;
    }
}
