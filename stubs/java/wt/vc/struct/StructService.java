// Stand-in for the host's structure service: usage and describe links from either side.
package wt.vc.struct;

import wt.epm.EPMDocument;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.util.WTException;

public class StructService {
    /** the masters a part uses, or its usage links when onlyOtherSide is false */
    public QueryResult navigateUses(WTPart part, boolean onlyOtherSide) throws WTException {
        return PersistenceHelper.manager.navigate(part, "uses", WTPartUsageLink.class, onlyOtherSide);
    }

    /** the parts a document describes, or the links */
    public QueryResult navigateDescribes(EPMDocument doc, Class linkClass, boolean onlyOtherSide) throws WTException {
        return PersistenceHelper.manager.navigate(doc, "describes", linkClass, onlyOtherSide);
    }

    /** the documents that describe a part, or the links */
    public QueryResult navigateDescribedBy(WTPart part, Class linkClass, boolean onlyOtherSide) throws WTException {
        return PersistenceHelper.manager.navigate(part, "describedBy", linkClass, onlyOtherSide);
    }
}
