package ext.csg.medusa4;

import ext.tools.ToolUtils;

import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.build.BuildHistory;
import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentItem;
import wt.content.ContentServerHelper;
import wt.content.FormatContentHolder;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.build.EPMBuildRule;
import wt.epm.structure.EPMDescribeLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.folder.Folder;
import wt.method.RemoteAccess;
import wt.org.WTPrincipal;
import wt.part.WTPart;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTInvalidParameterException;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlHelper;
import wt.vc.struct.StructHelper;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/** This is a collection of generic utility methods that have no particular
	functional area in mind.
*/
public final class MedGenericUtilities implements RemoteAccess {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedGenericUtilities");

	public static boolean isMedusaDoc(EPMDocument epmdocument) {
		EPMAuthoringAppType appType = epmdocument.getAuthoringApplication();
		try {
			// If either name is not a known authoring application type, the lookup throws, and
			// only documents of type OTHER are accepted.
			return (appType.equals(EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA")) ||
							appType.equals(EPMAuthoringAppType.toEPMAuthoringAppType("STHENO")));
		}
		catch (WTInvalidParameterException wte) {
			// fall through to return value.
		}

		return (appType.equals(EPMAuthoringAppType.toEPMAuthoringAppType("OTHER")));
	}

	/* -----------------------------------------------------------------------------------
	 ***************** Utility Methods ***************************************************
	 -----------------------------------------------------------------------------------
	 */

	/* associate():
	 * desc: associate EPMDocument with WTPart. Uses the working copy of the wtpart
	 * and of the document if they are checkedout and not a working copy.
	 *
	 */
	public static void associate(EPMDocument epmdocument, WTPart wtpart) throws WTException, WTPropertyVetoException {

		logger.debug("--> associate : epmdocument = " + epmdocument.getName() + " wtpart = " + wtpart.getName());

		// make sure we have a working if the wtpart is checkedout
		if (WorkInProgressHelper.isCheckedOut(wtpart) && !WorkInProgressHelper.isWorkingCopy(wtpart))
			wtpart = (WTPart) workingCopyOf(wtpart);

		// make sure we have a working copy if the doc is checkedout
		if (WorkInProgressHelper.isCheckedOut(epmdocument) && !WorkInProgressHelper.isWorkingCopy(epmdocument))
			epmdocument = (EPMDocument) workingCopyOf(epmdocument);

		// Non-Medusa documents throw before anything is persisted.
		if (isMedusaDoc(epmdocument)) {
			logger.debug("creating describe link for " + wtpart + " and " + epmdocument);

			// The link made is an EPMBuildRule, so it is found through the buildTarget and
			// buildSource roles (getAssociated, docAndPartAreAssociated), not by
			// getAssociatedPassive.
			createDescribeLink(wtpart, epmdocument);
		}
		else {
			// throw a exception because we only associate Medusa Document
			throw new WTException("You can only associate Medusa Documents using this application");
		}

		logger.debug("<-- associate");
	}

	/* getAssociated():
	 * desc: Find all the WTParts that are associated w/this EPMDocument.
	 */
	public static WTPart[] getAssociated(EPMDocument epmdocument) throws WTException {
		// A null document gives null, and so does a document with no associations; callers never
		// get an empty array.
		if (epmdocument == null)
			return null;
		logger.debug("--> getAssociated : epmdocument = " + epmdocument.getName());

		WTPart[] parts = null;
		Vector vector = new Vector();
		// Get Simple Associations.
		QueryResult queryresult = getQueryResultForDoc(epmdocument);
		QueryResult describeLinks = StructHelper.service.navigateDescribes(epmdocument, EPMDescribeLink.class, false);

		while( describeLinks.hasMoreElements()) {
			// get the object

			EPMDescribeLink epmdescribelink = (EPMDescribeLink) describeLinks.nextElement();

			WTPart wtpart = (WTPart) epmdescribelink.getDescribes();
			logger.debug("wtpart : " + wtpart.getNumber());
			vector.addElement(wtpart);
		}
		while (queryresult.hasMoreElements()) {
			vector.addElement((WTPart)queryresult.nextElement());
		}
		if (vector.size() > 0) {
			// We found an associated part. Get it.
			parts = new WTPart[vector.size()];
			vector.copyInto(parts);
		}
		logger.debug("<-- getAssociated");
		return (parts);
	}

	/* getAssociatedPassive():
	 * desc: Find all the WTParts that are associated w/this EPMDocument by using
	 * an EPMDescribeLink only.
	 */

	public static WTPart[] getAssociatedPassive(EPMDocument epmdocument) throws WTException {
		if (epmdocument == null)
			return null;
		logger.debug("--> getAssociatedPassive : epmdocument = " + epmdocument.getName());

		WTPart[] parts = null;
		Vector vector = new Vector();

		QueryResult queryresult = StructHelper.service.navigateDescribes(epmdocument, EPMDescribeLink.class, false);

		while( queryresult.hasMoreElements()) {
			// get the object

			EPMDescribeLink epmdescribelink = (EPMDescribeLink) queryresult.nextElement();

			WTPart wtpart = (WTPart) epmdescribelink.getDescribes();

			vector.addElement(wtpart);
		}

		if (vector.size() > 0) {
			// We found an associated part. Get it.
			parts = new WTPart[vector.size()];
			vector.copyInto(parts);
		}
		logger.debug("<-- getAssociatedPassive");
		return (parts);
	}

	/* getQueryResultForDoc().
	 * desc: utility method that will navigate the BuildHistory "built" role
	 * of the epm doc if the epm doc's version is not the latest iteration. else
	 * it navigates the EPMBuildRule "buildTarget" role of the epm doc.
	 */
	private static QueryResult getQueryResultForDoc(EPMDocument epmdocument) throws WTException {
		logger.debug("--> getQueryResultForDoc : epmdocument = " + epmdocument.getName());

		QueryResult queryresult = null;

		if (!VersionControlHelper.isLatestIteration(epmdocument)) {
			queryresult = PersistenceHelper.manager.navigate(epmdocument, "built", BuildHistory.class);
		}
		else {
			queryresult = PersistenceHelper.manager.navigate(epmdocument, "buildTarget", EPMBuildRule.class);
		}

		logger.debug("<-- getQueryResultForDoc");
		return (queryresult);
	}

	/* getQueryResultForPart().
	 * desc: utility method that will navigate the BuildHistory "builtBy" role
	 * of the part if the part's version is not the latest iteration. else
	 * it navigates the EPMBuildRule "buildSource" role of the part.
	 */
	private static QueryResult getQueryResultForPart(WTPart wtpart) throws WTException {
		logger.debug("--> getQueryResultForPart : wtpart = " + wtpart.getName());

		QueryResult queryresult = null;

		if (!VersionControlHelper.isLatestIteration(wtpart)) {
			queryresult = PersistenceHelper.manager.navigate(wtpart, "builtBy", BuildHistory.class);
		}
		else {
			queryresult = PersistenceHelper.manager.navigate(wtpart, "buildSource", EPMBuildRule.class);
		}

		logger.debug("<-- getQueryResultForPart");
		return (queryresult);
	}

	public static boolean doesEPMDescribeLinkExist(EPMDocument epmdocument, WTPart wtpart) throws WTException {
		logger.debug("--> doesEPMDescribeLinkExist : epmdocument = " + epmdocument.getName() + " wtpart = " + wtpart.getName());

		logger.debug("WorkInProgressHelper.isCheckedOut(wtpart) = " + WorkInProgressHelper.isCheckedOut(wtpart) +
			" WorkInProgressHelper.isWorkingCopy(wtpart) = " + WorkInProgressHelper.isWorkingCopy(wtpart));
		logger.debug("WorkInProgressHelper.isCheckedOut(epmdocument) = " + WorkInProgressHelper.isCheckedOut(epmdocument) +
			" WorkInProgressHelper.isWorkingCopy(epmdocument) = " + WorkInProgressHelper.isWorkingCopy(epmdocument));

		// make sure we have a working copy
		// if it is checkedout but not a working copy
		if (WorkInProgressHelper.isCheckedOut(wtpart) && !WorkInProgressHelper.isWorkingCopy(wtpart))
			wtpart = (WTPart) workingCopyOf(wtpart);

		// make sure we have a working copy if the doc is checkedout
		if (WorkInProgressHelper.isCheckedOut(epmdocument) && !WorkInProgressHelper.isWorkingCopy(epmdocument))
			epmdocument = (EPMDocument) workingCopyOf(epmdocument);

		// get initial coll
		QueryResult queryresult = StructHelper.service.navigateDescribedBy(wtpart, EPMDescribeLink.class, true);

		while (queryresult.hasMoreElements()) {
			EPMDocument describingDoc = (EPMDocument) queryresult.nextElement();

			if (compare(describingDoc, epmdocument)) {
				logger.debug("navigateDescribedBy for part " + wtpart.getName() + " result document " + describingDoc.getName());

				logger.debug("<-- doesEPMDescribeLinkExist");
				return true;
			}
		}

		logger.debug("<-- doesEPMDescribeLinkExist");
		return false;
	}

	/* createDescribeLink()
	 * desc: Create and persist an EPMBuildRule between the doc and the part.
	 */
	public static void createDescribeLink(WTPart wtpart, EPMDocument epmdocument) throws WTException, WTPropertyVetoException {
		logger.debug("--> createDescribeLink : doc="+epmdocument+", part="+wtpart);

		// The rule's source is the document and its target is the part.
		EPMBuildRule epmbuildrule = EPMBuildRule.newEPMBuildRule(epmdocument, wtpart);

		PersistenceServerHelper.manager.insert(epmbuildrule);

		// Reloads the stored state so the logged reference reflects the persisted row.
		PersistenceHelper.manager.refresh(epmbuildrule);

		logger.debug("build rule created:"+ToolUtils.getOR(epmbuildrule));

		logger.debug("<-- createDescribeLink");
	}

	/**
		Compares two persistables by their object identifiers.
		@param p1 Persistable to compare
		@param p2 Persistable to compare
		@return true iff p1 and p2 are the same.
	 */
	public static boolean compare(Persistable p1, Persistable p2) {
		// Identity is by object identifier, so two iterations of the same master differ, and so do
		// a working copy and its original.
		return p1.getPersistInfo().getObjectIdentifier().equals(p2.getPersistInfo().getObjectIdentifier());
	}

	/**
	 * Gets the working copy of the parm object.
	 * @param workable the object whose working copy is being requested.
	 * @return one of the following:
	 * <ul>
	 *	<li> the original object if it is already a working copy </li>
	 *	<li> otherwise the working copy of the object as returned by the work in progress service </li>
	 * </ul>
	 * </p>
	 * @exception WTException if there is a problem from the WT server or no current user logged in.
	 */
	public static Workable workingCopyOf(Workable workable) throws WTException {
		logger.debug("in  workingCopyOf : workable = " + workable);

		Workable workingCopy = workable;

		// Without a session principal a WTException with no message is thrown.
		WTPrincipal wtprincipal = SessionHelper.getPrincipal();

		if (wtprincipal == null)
			throw new WTException();

		// get the workingCopyOf
		if (!WorkInProgressHelper.isWorkingCopy(workable))
		workingCopy = (Workable) WorkInProgressHelper.service.workingCopyOf(workingCopy);

		return workingCopy;
	}

	/**
	 * Checkout specified object.
	 * If it is already checkedout and checkedout by the current user then it will get the working copy.
	 * If it is already checkedout and not checkedout by current user then it will return null.
	 * @param workable the object to checkout.
	 * @exception WTException if there is a problem from the WT server or no current user logged in.
	 * @exception WTPropertyVetoException if there is a problem with dirty copy handle listeners.
	 */
	public static Workable checkout(Workable workable) throws WTException, WTPropertyVetoException {
		logger.debug("in  checkout : workable = " + workable);

		// don't do if it is null
		if (workable == null)
			return null;

		WTPrincipal wtprincipal = SessionHelper.getPrincipal();

		if (wtprincipal == null)
			throw new WTException();

		// determine which folder to use
		Folder folder = WorkInProgressHelper.service.getCheckoutFolder();

		// Checks if the object is already checkedout and checkedout by the current user.
		if (WorkInProgressHelper.isCheckedOut(workable)) {
			if (!WorkInProgressHelper.isCheckedOut(workable, wtprincipal))
				return null;
			return (workingCopyOf(workable));
		}

		// The checkout note is empty.
		CheckoutLink checkoutlink = WorkInProgressHelper.service.checkout(workable, folder, "");

		// get the wc
		return checkoutlink.getWorkingCopy();
	}

	/*
	 The following method will check if there is an EPMBuildRule between the part and the EPMDocument.
	 */
	public static boolean docAndPartAreAssociated(EPMDocument epmdocument, WTPart wtpart) throws WTException {
		logger.debug("in docAndPartAreAssociated : epmdocument = " + epmdocument.getName() + ", wtpart = " + wtpart.getName());

		// With false the query returns the link objects, not the parts, which is why each entry is
		// cast to EPMBuildRule and its source read.
		QueryResult queryresult = PersistenceHelper.manager.navigate(wtpart, "buildSource", EPMBuildRule.class, false);

		while (queryresult.hasMoreElements()) {
			Object obj = queryresult.nextElement();

			if (obj instanceof EPMBuildRule) {
				EPMBuildRule epmbuildrule = (EPMBuildRule) obj;
				EPMDocument sourceDoc = (EPMDocument) epmbuildrule.getBuildSource();
				// check it
				if (compare(sourceDoc,epmdocument)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
		Gets the active WTPart associated with the EPMDocument param.  It will
		return the wtpart of a BuildHistory link back to the epmdoc if it is not
		the latest version iteration, or return the wtpart of the buildTarget
		that is current if there is one else it returns null.
	 */
	public static WTPart getActiveAssociatedPart(EPMDocument doc) throws WTException {
		logger.debug("in getActiveAssociatedPart : doc = " + doc.getName());

		WTPart part = null;

		QueryResult qr = getQueryResultForDoc(doc);

		// only the first result is used
		if (qr.hasMoreElements())
			part = (WTPart) qr.nextElement();

		return part;
	}

	/**
		Gets the active EPMDocument associated with the WTPart param.
	 */
	public static EPMDocument getActiveAssociatedDoc(WTPart part) throws WTException {
		logger.debug("in getActiveAssociatedDoc : part = " + part.getName());

		EPMDocument doc = null;

		QueryResult qr = getQueryResultForPart(part);

		// only the first result is used
		if (qr.hasMoreElements())
			doc = (EPMDocument) qr.nextElement();

		return doc;
	}


	/**************************************************************************************
	*****************  get the primary content (cad file) of old doc
	**************************************************************************************/

	/**
		Writes the primary content of a specified document to a specified file
		on the disk
		@param theDoc The document to be written to disk
		@param location The directory to write document to
		@param filename The filename the document
		@return file The location/filename of the written document, or null if
			there is no primary ApplicationData
	*/

	public static File downloadPrimary(FormatContentHolder theDoc, File location, String filename)
		throws IOException, WTException, PropertyVetoException  {

		File theFile = null;
		// The returned holder has its contents loaded; getPrimary must read from it, not from the
		// argument as passed.
		theDoc = (FormatContentHolder)ContentHelper.service.getContents(theDoc);
		ContentItem primary = ContentHelper.getPrimary(theDoc);

		// The instanceof test also rejects null; a primary content item that is not
		// ApplicationData gives null.
		if ( primary != null && primary instanceof ApplicationData ) {
			theFile = writeStream((ApplicationData)primary, location, filename);
		}

		return theFile;
	}

	/**
		Take an applicationdata and save its content to the given directory/file.
		@param ci		The content to save.
		@param dir		The directory to create the file.
		@param filename	The name of the file to create.
		@return The File object representing the data.
		@throws WTException, IOException
	*/
	private static File writeStream(ApplicationData ci, File dir, String filename) throws WTException, IOException {
		BufferedInputStream bis = new BufferedInputStream(
			ContentServerHelper.service.findContentStream(ci)
		);
		byte[] buf = new byte[1024];

		File outFile = new File(dir, filename);
		// An existing file is replaced. A directory of that name is left in place, and
		// FileOutputStream then throws FileNotFoundException.
		if ( outFile.exists() && outFile.isFile() ) {
			outFile.delete();
		}
		FileOutputStream fos = null;

		try {
		fos = new FileOutputStream(outFile);

		int nread;
		// Only nread bytes are written because the last chunk may be short; 2500 bytes go out as
		// 1024, 1024 and 452.
		while ( (nread = bis.read(buf, 0, 1024)) != -1 )
			fos.write(buf, 0, nread);

		} finally {
		if (fos != null) fos.close();
		bis.close();
		}

		return outFile;
	}
}
