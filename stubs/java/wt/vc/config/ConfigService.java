// Stand-in for the host's config service: iterations of a master that a config spec selects.
package wt.vc.config;

import java.util.ArrayList;
import java.util.List;
import wt.enterprise.RevisionControlled;
import wt.fc.QueryResult;
import wt.util.WTException;
import wt.vc.Iterations;
import wt.vc.Mastered;

public class ConfigService {
    public QueryResult filteredIterationsOf(Mastered m, ConfigSpec cs) throws WTException {
        List<RevisionControlled> all = Iterations.ofMaster(m);
        // Only LatestConfigSpec works here; the host's service accepts any config spec.
        if (!(cs instanceof LatestConfigSpec)) throw new WTException("config spec not supported: " + cs);
        return new QueryResult(all.isEmpty() ? new ArrayList<>() : all.subList(0, 1));
    }
}
