// Stand-in for the host's SessionContext: holds the principal a session acts as.
package wt.session;

public class SessionContext {
    private static SessionContext current = new SessionContext();
    String principalName;           // null: the user named by the system property wt.principal

    /** makes a new context current and returns the previous one */
    public static SessionContext newContext() {
        SessionContext prev = current;
        current = new SessionContext();
        return prev;
    }

    public static void setContext(SessionContext context) { current = context; }

    static SessionContext getContext() { return current; }
}
