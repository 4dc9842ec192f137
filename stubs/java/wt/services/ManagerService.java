// Stand-in for the host's manager service: keeps event listeners per event key "*/<event class>/<type>" and fires events to them.
package wt.services;

import java.rmi.RemoteException;
import java.util.*;
import wt.events.KeyedEvent;
import wt.pom.Transaction;
import wt.util.WTException;

public class ManagerService {
    private static final ManagerService service = new ManagerService();
    private final Map<String, List<ServiceEventListenerAdapter>> listeners = new HashMap<>();

    static ManagerService getDefault() { return service; }

    public synchronized void addEventListener(ServiceEventListenerAdapter listener, String eventKey) {
        listeners.computeIfAbsent(eventKey, k -> new ArrayList<>()).add(listener);
    }

    /**
     * fires an event to the listeners of its key, in the order they were added, inside the transaction of the
     * operation that fires it: a veto (an exception of a listener) stops it and undoes what the listeners changed
     */
    public void dispatchVetoableEvent(KeyedEvent event) throws WTException {
        List<ServiceEventListenerAdapter> ls;
        synchronized (this) { ls = new ArrayList<>(listeners.getOrDefault(event.getEventKey(), List.of())); }
        Transaction t = new Transaction();
        t.start();
        try {
            for (ServiceEventListenerAdapter l : ls) l.notifyVetoableEvent(event);
            t.commit();
        } catch (RemoteException e) {
            throw new WTException(e);
        } finally {
            t.rollback();       // nothing left to undo after the commit
        }
    }
}
