// Stand-in for the host's WTPartUsageLink: a part (role usedBy) uses a part master (role uses).
package wt.part;

import java.util.Vector;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.occurrence.OccurrenceableLink;

public class WTPartUsageLink extends ObjectToObjectLink implements OccurrenceableLink, Store.Held {
    private Quantity quantity = Quantity.newQuantity();
    private LineNumber lineNumber;
    private transient Vector usesOccurrenceVector;

    public WTPartUsageLink() { }

    public static WTPartUsageLink newWTPartUsageLink(WTPart usedBy, WTPartMaster uses) {
        WTPartUsageLink l = new WTPartUsageLink();
        l.init(usedBy, uses);
        return l;
    }

    protected String roleAName() { return "usedBy"; }
    protected String roleBName() { return "uses"; }

    public WTPartMaster getUses() { return (WTPartMaster)getRoleBObject(); }
    public Quantity getQuantity() { return quantity; }
    public void setQuantity(Quantity q) { quantity = q; }
    public LineNumber getLineNumber() { return lineNumber; }
    public void setLineNumber(LineNumber ln) { lineNumber = ln; }
    public Vector getUsesOccurrenceVector() { return usesOccurrenceVector; }
    public void setUsesOccurrenceVector(Vector v) { usesOccurrenceVector = v; }

    public Persistable heldBy() { return getRoleAObject(); }
    public Persistable copyFor(Persistable newHolder) {
        WTPartUsageLink l = Store.copyAsNew(this);
        l.setRoleA(newHolder);
        return l;
    }
}
