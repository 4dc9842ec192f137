// Stand-in for the host's WTPartSubstituteLink: a usage link (role substituteFor) may take a substitute master (role substitutes).
package wt.part;

import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.Store;

public class WTPartSubstituteLink extends ObjectToObjectLink implements Store.Held {
    public static WTPartSubstituteLink newWTPartSubstituteLink(WTPartUsageLink substituteFor, WTPartMaster substitutes) {
        WTPartSubstituteLink l = new WTPartSubstituteLink();
        l.init(substituteFor, substitutes);
        return l;
    }

    protected String roleAName() { return "substituteFor"; }
    protected String roleBName() { return "substitutes"; }

    public Persistable heldBy() { return getRoleAObject(); }
    public Persistable copyFor(Persistable newHolder) {
        WTPartSubstituteLink l = Store.copyAsNew(this);
        l.setRoleA(newHolder);
        return l;
    }
}
