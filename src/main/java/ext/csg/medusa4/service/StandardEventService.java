/*
 * Listens for identity-change, content-upload and new-version events and runs a configured
 * Info*Engine task for each. At startup it fills two static tables: the event keys to subscribe
 * to, and, per type name, a map from event key to task path. It then registers the inner listener
 * for each key. When a vetoable keyed event arrives, eventTask walks the target's type identifier
 * from the most specific segment to the least to find a task. That task is run with the event
 * under the current principal's name, and a failed task makes the listener throw WTException back
 * to its caller.
 */
package ext.csg.medusa4.service;

import com.infoengine.object.factory.Group;

import ext.tools.ToolUtils;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

import wt.events.KeyedEvent;
import wt.fc.ReferenceFactory;
import wt.method.AuthenticationException;
import wt.services.ManagerException;
import wt.services.ServiceEventListenerAdapter;
import wt.services.StandardManager;
import wt.session.SessionHelper;
import wt.type.Typed;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;

/**
 * property-driven service to invoke info*engine tasks as triggers for events
 */

public class StandardEventService
    extends StandardManager
    implements EventService
{
    public static final String CVSVersion =
        "$Header$"; // not expanded

    /**
     * Created in performStartupProcess and registered for every key in events.
     */
    private EventListener listener = null;
    static Logger logger = Logger.getLogger("ext.csg.medusa4.service.StandardEventService");

    // matches the last "|"-separated segment of a type identifier
    private static Pattern typeAtEnd;

    // { wctype = { eventkey = taskpath } }
    private static Hashtable triggers = new Hashtable();
    // { fqeventname = "" }
    private static Hashtable events = new Hashtable();

    private static ReferenceFactory RF = new ReferenceFactory();
    static {
	try {
            typeAtEnd = Pattern.compile("\\|([^|]+)$");
	} catch (Exception ex) {
	    throw new RuntimeException(ex);
	}
    }

    /**
     * register for events;
     */
    protected void performStartupProcess() throws ManagerException {
	logger.debug("-->performStartupProcess");
	listener = new EventListener(StandardEventService.class.getName());

	try {
	    events.put("*/wt.fc.IdentityServiceEvent/POST_CHANGE_IDENTITY", "");
	    events.put("*/wt.content.ContentServiceEvent/POST_UPLOAD", "");
	    events.put("*/wt.vc.VersionControlServiceEvent/NEW_VERSION", "");

	    Hashtable lookup;

	    // Keys are the unqualified last segment of a type identifier, as eventTask derives them;
	    // each value maps event keys to task paths.
	    triggers.put("EPMDocument", lookup = new Hashtable());
	    lookup.put("*/wt.content.ContentServiceEvent/POST_UPLOAD", "/ext/csg/triggers/updateMedusaSheet.xml");
	    lookup.put("*/wt.vc.VersionControlServiceEvent/NEW_VERSION", "/ext/csg/triggers/updateMedusaSheet.xml");

	    triggers.put("EPMDocumentMaster", lookup = new Hashtable());
	    lookup.put("*/wt.fc.IdentityServiceEvent/POST_CHANGE_IDENTITY", "/ext/csg/triggers/updateMedusaSheet.xml");

	    // Only keys in events are subscribed, so a trigger whose event key is absent there never
	    // fires.
	    Enumeration en = events.keys();
	    while (en.hasMoreElements()) {
		getManagerService().addEventListener(listener, (String) en.nextElement());
	    }

	} catch (Exception err) {
	    // Any failure while filling the tables or registering aborts startup as a
	    // ManagerException.
	    throw new ManagerException("err reading props: " + err);
	}
	System.out.println("Medusa EventService properly started.");
	logger.debug("<--performStartupProcess");
    }


    /**
     * creates and initializes a new service instance
     */
    public static StandardEventService newStandardEventService() throws WTException {
	StandardEventService instance = new StandardEventService();
	instance.initialize();
	return instance;
    }


    /**
     * Returns the task path for the event, or null. Example: WCTYPE|wt.epm.EPMDocument|x.y.Sheet
     * first yields Sheet, which has no table, and then EPMDocument, whose table maps the
     * NEW_VERSION key to updateMedusaSheet.xml.
     */
    private String eventTask(KeyedEvent e) throws WTException, RemoteException {
	Object target = e.getEventTarget();
	String tf;
	
	if (target instanceof Typed) {
	    tf = TypedUtilityServiceHelper.service.getExternalTypeIdentifier((Typed)target);
	}
	else {
	    // Untyped targets get a two-segment identifier, so only their class's simple name is
	    // tried.
	    tf = "WCTYPE|" + target.getClass().getName();
	}

	// Each pass strips one segment, so the loop ends once only the WCTYPE root is left.
	while (! tf.equals("WCTYPE")) {
	    Matcher m = typeAtEnd.matcher(tf);
	    tf = m.replaceFirst("");
	    // Drops any package prefix, so wt.epm.EPMDocument becomes EPMDocument.
	    String t = m.group(1).replaceFirst(".*\\.", "");
	    Hashtable h = (Hashtable)triggers.get(t);
	    // Continuing still makes progress because tf was already shortened above.
	    if (h == null)
		continue; //no triggers configured
	    String ta = (String)h.get(e.getEventKey());
	    if (ta != null)
		return ta;
	    // else continue searching deeper for superclass match
	}

	return null;
    }


    //inner class

    class EventListener extends ServiceEventListenerAdapter {
	public EventListener(String mgrName) {
	    super(mgrName);
	}

	public void notifyEvent(Object event) {
	    logger.debug("notifyEvent (unhandled): " + event.toString());
	}

	public void notifyMultiObjectEvent(Object event) {
	}

	public void notifyVetoableMultiObjectEvent(Object event) throws WTException {
	}

	public void notifyVetoableEvent(Object event)
	    throws WTException, RemoteException
	{
	    // events dispatched from the queue are ignored unless a workflow is on the stack
	    StackTraceElement [] stea = (new Exception()).getStackTrace();
	    boolean isWf = false;
	    // The last frame is the thread's outermost call; a thread started from the queue is
	    // handled only if some workflow frame is on its stack.
	    if (stea[stea.length - 1].getClassName().startsWith("wt.queue.")) {
		for (int i = 0; i < stea.length; i++) {
		    if (stea[i].getClassName().startsWith("wt.workflow.")) {
			isWf = true;
			break;
		    }
		}
		if (! isWf) {
		    return;
		}
	    }
	    
	    if (! (event instanceof KeyedEvent)) {
		return;
	    }
	    KeyedEvent myEvent = (KeyedEvent)event;
	    String task = null;
	    // The catch below trims the diagnostic context back to this depth, so it removes only
	    // what this call pushed.
	    int depth = NDC.getDepth();
		    
	    try {
		task = eventTask(myEvent);
		if (task == null) {
		    logger.debug("no task for " + event);
		    return;
		}
		String me = null;
		try {
		    // Without an authenticated principal the event passes without running a task.
		    me = (SessionHelper.manager.getPrincipal()).getName();
		} catch (AuthenticationException noauth) {
		    logger.warn("no auth info: " + noauth);
		    return;
		}
		// Tags the task's log lines with the principal and thread name.
		NDC.push(me + " " + Thread.currentThread().getName());

		Hashtable h = new Hashtable();
		h.put("EVENT", event);
		long start = System.currentTimeMillis();
		
		// The task receives the event under the EVENT key.
		Group result = ToolUtils.callTask(h, null, task);

		logger.info("called " + task + " in ms=" + (System.currentTimeMillis() - start));
		if (result != null) {
		    String ok = result.getSuccess();
		    // Only the exact success string OK is accepted; otherwise the task's exception-object
		    // attribute, if set, is logged and reported.
		    if (ok.equals("OK")) {
			NDC.pop();
			return;
		    }
		    Throwable err = (Throwable)result.getAttributeValue(0, "exception-object");
		    if (err != null) {
			NDC.pop();
			ToolUtils.logException(StandardEventService.logger, err);
			throw new WTException("Trigger Task failed: " + err);
		    }
		    else
			throw new WTException("bad task success value: " + ok);
		}
		else {
		    NDC.pop();
		    throw new WTException("null group from task " + task);
		}
	    } catch (Exception badcall) {
		// Every exception from the try, including the WTExceptions thrown above, lands here;
		// trimming to the saved depth removes the pushed context whether or not it was popped, and
		// the cause is wrapped once more.
		NDC.setMaxDepth(depth);
		throw new WTException(badcall);
	    }
	}

    } //EventListener

}
