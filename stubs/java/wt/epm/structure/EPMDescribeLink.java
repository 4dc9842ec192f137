// Stand-in for the host's EPMDescribeLink: a document (role describedBy) describes a part (role describes).
package wt.epm.structure;

import wt.epm.EPMDocument;
import wt.fc.ObjectToObjectLink;
import wt.part.WTPart;

public class EPMDescribeLink extends ObjectToObjectLink {
    private boolean builtFlag = true;

    public static EPMDescribeLink newEPMDescribeLink(WTPart part, EPMDocument doc) {
        EPMDescribeLink l = new EPMDescribeLink();
        l.init(part, doc);
        return l;
    }

    protected String roleAName() { return "describes"; }
    protected String roleBName() { return "describedBy"; }

    public WTPart getDescribes() { return (WTPart)getRoleAObject(); }
    public boolean isBuiltFlag() { return builtFlag; }
    public void setBuiltFlag(boolean b) { builtFlag = b; }
}
