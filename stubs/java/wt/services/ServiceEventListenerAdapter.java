// Stand-in for the host's ServiceEventListenerAdapter: a service's event listener; subclasses override what they handle.
package wt.services;

import java.rmi.RemoteException;
import wt.util.WTException;

public class ServiceEventListenerAdapter {
    /** a listener on behalf of the service of that conceptual class name */
    public ServiceEventListenerAdapter(String conceptualClassname) { }

    public void notifyEvent(Object event) throws WTException { }

    public void notifyVetoableEvent(Object event) throws WTException, RemoteException { }
}
