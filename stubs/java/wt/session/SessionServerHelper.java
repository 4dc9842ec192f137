// Stand-in for the host's SessionServerHelper: access enforcement switch.
package wt.session;

public class SessionServerHelper {
    public static final SessionServerHelper manager = new SessionServerHelper();
    private boolean enforced = true;

    /** sets the flag and returns its previous value */
    public boolean setAccessEnforced(boolean enforce) {
        boolean prev = enforced;
        // Here the flag changes no access checks, unlike the host.
        enforced = enforce;
        return prev;
    }
}
