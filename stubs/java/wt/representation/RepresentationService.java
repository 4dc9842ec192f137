// Stand-in for the host's representation service: the representations stored on an object.
package wt.representation;

import java.util.ArrayList;
import java.util.List;
import wt.fc.QueryResult;
import wt.fc.Store;

public class RepresentationService {
    /** the stored representations of the object, oldest first */
    public QueryResult getRepresentations(Representable r) {
        List<Representation> rc = new ArrayList<>();
        for (Representation rep : Store.all(Representation.class)) if (rep.represents(r)) rc.add(rep);
        return new QueryResult(rc);
    }
}
