// Stand-in for the host's StandardManager: base of a service; initialize() runs its start-up process.
package wt.services;

import wt.util.WTException;

public abstract class StandardManager {
    /** starts the service as the server does at start-up */
    public void initialize() throws WTException { performStartupProcess(); }

    protected void performStartupProcess() throws ManagerException { }

    /** the server's one manager service, which keeps the event listeners */
    public ManagerService getManagerService() { return ManagerService.getDefault(); }
}
