// Stand-in for the host's session manager: the principal comes from wt.principal or setAdministrator.
package wt.session;

import wt.fc.PersistenceHelper;
import wt.fc.Store;
import wt.method.AuthenticationException;
import wt.org.WTPrincipal;
import wt.org.WTUser;
import wt.util.WTException;

public class SessionManager {
    public static final String ADMINISTRATOR = "Administrator";

    public WTPrincipal getPrincipal() throws WTException {
        String name = SessionContext.getContext().principalName;
        // Unlike the host, which takes the principal from the authenticated call, this stub falls
        // back to the wt.principal system property.
        if (name == null) name = System.getProperty("wt.principal");
        if (name == null || name.isEmpty()) throw new AuthenticationException("no principal in this session");
        for (WTUser u : Store.all(WTUser.class)) if (u.getName().equals(name)) return u;
        return (WTUser)PersistenceHelper.manager.store(WTUser.newWTUser(name));   // first log-in of that user
    }

    public void setAdministrator() throws WTException {
        SessionContext.getContext().principalName = ADMINISTRATOR;
    }
}
