// Stand-in for the host's SessionHelper: the session's principal.
package wt.session;

import wt.org.WTPrincipal;
import wt.util.WTException;

public class SessionHelper {
    public static final SessionManager manager = new SessionManager();

    /** the principal, or null when the session has none */
    public static WTPrincipal getPrincipal() throws WTException {
        try {
            return manager.getPrincipal();
        } catch (wt.method.AuthenticationException e) {
            return null;
        }
    }
}
