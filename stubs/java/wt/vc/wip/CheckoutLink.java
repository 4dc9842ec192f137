// Stand-in for the host's CheckoutLink: joins a checked-out original (role original) and its working copy (role workingCopy).
package wt.vc.wip;

import wt.fc.ObjectToObjectLink;

public class CheckoutLink extends ObjectToObjectLink {
    private String principal;

    static CheckoutLink newCheckoutLink(Workable original, Workable workingCopy, String principal) {
        CheckoutLink l = new CheckoutLink();
        l.init(original, workingCopy);
        l.principal = principal;
        return l;
    }

    protected String roleAName() { return "original"; }
    protected String roleBName() { return "workingCopy"; }

    public Workable getOriginalCopy() { return (Workable)getRoleAObject(); }
    public Workable getWorkingCopy() { return (Workable)getRoleBObject(); }
    String principal() { return principal; }
}
