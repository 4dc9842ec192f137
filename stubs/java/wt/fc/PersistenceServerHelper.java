// Stand-in for the host's PersistenceServerHelper: entry to the server-side persistence calls.
package wt.fc;

public class PersistenceServerHelper {
    public static final PersistenceManagerSvr manager = new PersistenceManagerSvr();
}
