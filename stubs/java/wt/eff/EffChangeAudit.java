// Stand-in for the host's EffChangeAudit: who created or deleted an effectivity, and when (its create stamp).
package wt.eff;

import wt.fc.Store;
import wt.fc.WTObject;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.util.WTException;

public class EffChangeAudit extends WTObject {
    private long modifierId;

    /** a stored audit by the session's principal */
    static EffChangeAudit newEffChangeAudit() throws WTException {
        EffChangeAudit a = new EffChangeAudit();
        a.modifierId = SessionHelper.manager.getPrincipal().getPersistInfo().getObjectIdentifier().getId();
        Store.put(a);
        return a;
    }

    public WTPrincipal getModifier() { return (WTPrincipal)Store.get(modifierId); }
}
