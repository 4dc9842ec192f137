// Stand-in for the host's ProcessingQueue: a named queue of stored entries, started or stopped.
package wt.queue;

import java.util.ArrayList;
import java.util.List;
import wt.fc.QueryResult;
import wt.fc.Store;
import wt.fc.WTObject;

public class ProcessingQueue extends WTObject {
    private String name;
    private String queueState = "STARTED";

    public static ProcessingQueue newProcessingQueue(String name) {
        ProcessingQueue q = new ProcessingQueue();
        q.name = name;
        return q;
    }

    public String getName() { return name; }
    public String getQueueState() { return queueState; }
    public String getDisplayIdentifier() { return name; }

    /** a new entry of this (stored) queue, ready to run; store it */
    public QueueEntry addEntry(String targetMethod) { return QueueEntry.newQueueEntry(this, targetMethod); }

    /** the stored entries of this queue whose status is READY */
    public QueryResult getReadyEntries() {
        List<QueueEntry> rc = new ArrayList<>();
        for (QueueEntry e : Store.all(QueueEntry.class)) if (equals(e.getQueue()) && "READY".equals(e.getStatusInfo())) rc.add(e);
        return new QueryResult(rc);
    }
}
