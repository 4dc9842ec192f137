/*
 * Sets string attribute values on one stored object from command-style arguments. Called outside
 * the method server, updateIBAs forwards its argument array to the same static method on the
 * server. There it parses an optional "-F", checks that the object can hold attributes and, unless
 * in place, that a workable object is a working copy. It then resolves every definition before
 * editing the object's attribute container in memory. The changes are persisted in a transaction,
 * either in place without a new iteration or by a normal modify, and a one-line report is
 * returned.
 */
package ext.tools;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.iba.definition.StringDefinition;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.AbstractValueView;
import wt.iba.value.litevalue.StringValueDefaultView;
import wt.iba.value.service.IBAValueHelper;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.pom.Transaction;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 *  Set string IBAs on an object:  UpdateIBAs [-F] <obid> name value [name value ...]
 *  Without -F the object must be a working copy, which is saved as usual; with -F the object is
 *  changed in place (no check-out, no new iteration). Every name needs a string IBA definition.
 */
public class UpdateIBAs implements RemoteAccess {

	// define a 'local' logger object
	static Logger logger = Logger.getLogger("ext.tools.UpdateIBAs");
	/**
	 * Obtained once at class load; used only on the client side to forward the call.
	 */
	private static RemoteMethodServer rms = RemoteMethodServer.getDefault();

	/**
	 * args: [-F] obid name value [name value ...]; returns a short report of what was set.
	 */
	public static String updateIBAs(String [] args) throws WTException {
		// ServerFlag false means this runs outside the method server. The same method is invoked
		// there by class and method name with the argument array, and any failure of the remote
		// call is wrapped in a WTException.
		if (!RemoteMethodServer.ServerFlag) {
			try {
				return (String)rms.invoke("updateIBAs", 
						"ext.tools.UpdateIBAs", 
						null, 
						new Class[] {String[].class}, 
						new Object[] {args});
			} catch (Exception e) {
				throw new WTException(e);
			}
		}
		logger.debug("--> updateIBAs");
		// it indexes the obid: 1 when "-F" leads, otherwise 0. Pair i later sits at it + 2*i
		// (name) and it + 2*i + 1 (value).
		int it = 0;
		boolean inPlace = false;
		if (args != null && args.length > 0 && args[0].equals("-F")) {
			inPlace = true;
			it++;
		}
		// the obid and at least one name/value pair
		if (args == null || args.length - it < 3 || (args.length - it) % 2 == 0) {
			// Arguments after "-F" must be an obid plus whole pairs: an odd count of at least 3.
			// [obid, a, 1] is 3 and passes; [obid, a] is 2 and fails; [obid, a, 1, b] is 4, even,
			// and fails.
			throw new WTException("usage: UpdateIBAs [-F] <obid> name value [name value ...]");
		}
		Persistable p = ToolUtils.objFromObid(args[it++]);
		if (!(p instanceof IBAHolder)) {
			throw new WTException(ToolUtils.getOR(p) + " does not hold IBAs");
		}
		// The working-copy rule applies only to Workable objects without -F; holders that are not
		// Workable pass straight through.
		if (!inPlace && p instanceof Workable && !WorkInProgressHelper.isWorkingCopy((Workable)p)) {
			throw new WTException(ToolUtils.getOR(p) + " is not a working copy: check it out or use -F");
		}

		// all definitions are looked up before anything is changed
		StringDefinition [] defs = new StringDefinition[(args.length - it) / 2];
		// An unknown name throws here, before any value is touched. For 5 remaining arguments
		// (obid plus two pairs), defs has 2 entries.
		for (int i = 0; i < defs.length; i++) {
			defs[i] = findDefinition(args[it + 2 * i]);
		}

		// The refreshed holder carries the current attribute container, and edits go into that
		// container in memory until updateAttributeContainer below.
		IBAHolder holder = IBAValueHelper.service.refreshAttributeContainer((IBAHolder)p, null, null, null);
		DefaultAttributeContainer cont = (DefaultAttributeContainer)holder.getAttributeContainer();
		StringBuffer report = new StringBuffer("UpdateIBAs " + ToolUtils.getOR(p) + (inPlace ? " (in place):" : ":"));
		for (int i = 0; i < defs.length; i++) {
			String value = args[it + 2 * i + 1];
			StringValueDefaultView view = null;
			AbstractValueView [] views = cont.getAttributeValues();
			// Every value is scanned, so when several string values share the definition's name
			// the last one is updated. With no match a new value is added instead.
			for (int j = 0; j < views.length; j++) {
				if (views[j] instanceof StringValueDefaultView && views[j].getDefinition().getName().equals(defs[i].getName())) {
					view = (StringValueDefaultView)views[j];
				}
			}
			if (view == null) {
				cont.addAttributeValue(new StringValueDefaultView(defs[i], value));
				report.append(" " + defs[i].getName() + "=" + value + " (new)");
			} else {
				// The old value is recorded before setValue overwrites it.
				report.append(" " + defs[i].getName() + "=" + value + " (was " + view.getValue() + ")");
				view.setValue(value);
			}
		}

		Transaction tr = new Transaction();
		tr.start();
		try {
			// The container update and the save share one transaction. In place uses the
			// server-side update, with no check-out or new iteration; otherwise modify saves the
			// working copy. A WTException from either rolls back and is rethrown.
			holder = IBAValueHelper.service.updateAttributeContainer(holder, null, null, null);
			if (inPlace) {
				PersistenceServerHelper.manager.update(holder);
			} else {
				holder = (IBAHolder)PersistenceHelper.manager.modify(holder);
			}
			tr.commit();
		} catch (WTException e) {
			tr.rollback();
			logger.debug("rollback because " + e);
			throw e;
		}
		logger.debug(report);
		return report.toString();
	}

	/**
	 * Finds the string attribute definition by exact name, takes the first match, and throws when
	 * there is none, which aborts the whole update before any change.
	 */
	private static StringDefinition findDefinition(String name) throws WTException {
		QuerySpec qs = new QuerySpec(StringDefinition.class);
		qs.appendWhere(new SearchCondition(StringDefinition.class, "name", "=", name), 0, -1);
		QueryResult qr = PersistenceHelper.manager.find(qs);
		if (!qr.hasMoreElements()) {
			throw new WTException("no IBA definition named '" + name + "'");
		}
		return (StringDefinition)qr.nextElement();
	}
}
