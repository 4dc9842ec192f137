// Stand-in for the host's PagingSessionHelper: runs a query once and hands out its rows page by page.
package wt.fc;

import java.util.*;
import wt.query.QuerySpec;
import wt.util.WTException;

public class PagingSessionHelper {
    private static final Map<Long, List<Object>> sessions = new HashMap<>();
    private static long lastId = 0;

    public static PagingQueryResult openPagingSession(int start, int size, QuerySpec qs) throws WTException {
        QueryResult qr = PersistenceHelper.manager.find(qs);
        List<Object> all = new ArrayList<>();
        while (qr.hasMoreElements()) all.add(qr.nextElement());
        long id = ++lastId;
        sessions.put(id, all);
        return fetchPagingSession(start, size, id);
    }

    public static PagingQueryResult fetchPagingSession(int start, int size, long sessionId) throws WTException {
        List<Object> all = sessions.get(sessionId);
        if (all == null) throw new WTException("no paging session " + sessionId);
        List<Object[]> rows = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + size); i++) rows.add(new Object[] {all.get(i)});
        return new PagingQueryResult(rows, sessionId, all.size());
    }

    public static void closePagingSession(long sessionId) { sessions.remove(sessionId); }
}
