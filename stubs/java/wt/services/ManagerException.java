// Stand-in for the host's ManagerException: a service failed to start or to run.
package wt.services;

import wt.util.WTException;

public class ManagerException extends WTException {
    public ManagerException(String message) { super(message); }
    public ManagerException(Throwable nested) { super(nested); }
}
