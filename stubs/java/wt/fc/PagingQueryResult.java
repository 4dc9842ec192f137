// Stand-in for the host's PagingQueryResult: one page of a paging session; rows are Object[]{obj}.
package wt.fc;

import java.util.Collection;

public class PagingQueryResult extends QueryResult {
    private final long sessionId;
    private final int totalSize;

    PagingQueryResult(Collection<?> rows, long sessionId, int totalSize) {
        super(rows);
        this.sessionId = sessionId;
        this.totalSize = totalSize;
    }

    public long getSessionId() { return sessionId; }
    public int getTotalSize() { return totalSize; }
}
