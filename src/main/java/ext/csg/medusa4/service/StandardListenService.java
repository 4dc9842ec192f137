/*
 * Rebuilds a Windchill part's usage structure from a ".part_info" attachment each time a workspace
 * check-in completes. At startup the service registers a listener for POST_WORKSPACE_CHECKIN. For
 * each checked-in EPMDocument, the listener calls processPartsInfo, which downloads the attachment
 * into a temp dir, parses it with MedData and passes it to createUpdateDescribedPartStructure.
 * That method makes sure the document and each defined part are associated. It then deletes usage
 * links to parts the file no longer lists, but only where their active document is a Medusa one.
 * Finally, createPartUsageLink writes new links, checking out parts and recording them in a shared
 * vector so checkInParts can check them back in afterwards.
 */
package ext.csg.medusa4.service;

import ext.csg.medusa4.MedCustom;
import ext.csg.medusa4.MedData;
import ext.csg.medusa4.MedGenericUtilities;
import ext.csg.medusa4.MedPartDefinition;
import ext.csg.medusa4.MedPartUsage;
import ext.csg.medusa4.MedProperties;
import ext.tools.ContentToolbox;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentItem;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMDocument;
import wt.epm.structure.EPMDescribeLink;
import wt.epm.workspaces.EPMWorkspaceManagerEvent;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.QueryResult;
import wt.part.LineNumber;
import wt.part.Quantity;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartSubstituteLink;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.ManagerException;
import wt.services.ServiceEventListenerAdapter;
import wt.services.StandardManager;
import wt.session.SessionContext;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTInvalidParameterException;
import wt.util.WTPropertyVetoException;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.struct.StructHelper;
import wt.vc.wip.WorkInProgressHelper;

public final class StandardListenService extends StandardManager implements ListenService {
	/**
	 * Returned by getConceptualClassname and so also used as the name of the event listener
	 * adapter registered at startup.
	 */
	private static final String CLASSNAME = StandardListenService.class.getName();
	// INFO file suffix
	public static final String PARTINFO = ".part_info";
	static Logger logger = Logger.getLogger("ext.csg.medusa4.service.StandardListenService");
	  
	public String getConceptualClassname() {
		return CLASSNAME;
	}

	/**
	 * Factory for the service: it builds the instance and runs initialize before returning it.
	 */
	public static StandardListenService newStandardListenService() throws WTException {
		StandardListenService instance = new StandardListenService();
		instance.initialize();
		return(instance);
	}

	/**
	 * newContext installs a fresh session context and returns the previous one. The finally block
	 * restores that previous context on both paths, so the administrator setting lasts only inside
	 * the try. If setting the administrator fails, the method returns before the listener is
	 * registered.
	 */
	protected void performStartupProcess() throws ManagerException {
		logger.debug("--> performStartupProcess");	
		SessionContext prev = SessionContext.newContext();
		try {
			SessionHelper.manager.setAdministrator();
			logger.debug("nach SessionHelper.manager.setAdministrator()");						
		} catch (WTException wte) {
			// would fail during installation
			System.err.println("StandardListenService: failed to set Administrator (ok if installation)");
			return;
		} finally {
			logger.debug("vor SessionContext.setContext(prev)");	
			SessionContext.setContext(prev);
		}

		// Registered only under the POST_WORKSPACE_CHECKIN key, which is why the event can be cast
		// to EPMWorkspaceManagerEvent. Any WTException from processPartsInfo propagates out of
		// notifyVetoableEvent.
		getManagerService().addEventListener(
				new ServiceEventListenerAdapter(getConceptualClassname()){
					public void notifyVetoableEvent(Object event) 
					throws WTException {
						System.out.println("notifyVetoableEvent: Listen hears POST_WORKSPACE_CHECKIN: ");
						
						// Keys are ObjectReferences to checked-in objects. Values are printed but
						// otherwise unused.
						Map  targetMap =
				                (Map )((EPMWorkspaceManagerEvent )event).getEventTarget();			         
				             //  the key is an ObjectReference of an Object (normally an EPMDocument)
				             //  that has been checked in.
				             for (Iterator iterator = targetMap.entrySet().iterator();
			             iterator.hasNext();) {
				            	 Map.Entry me = (Map.Entry) iterator.next();

				            	 System.out.println(me.getKey() + "/" + me.getValue());
				            	 ObjectReference obRef = (ObjectReference)me.getKey();
					             // getObject resolves the reference; only EPMDocument targets are
					             // passed on, and other objects are printed and skipped.
					             Persistable target = obRef.getObject();
					             System.out.print(" target:");
					             System.out.println(target.toString());
					             if (target instanceof EPMDocument) {
					            	 processPartsInfo(target);
					             }
				             }
					};
				} , EPMWorkspaceManagerEvent.generateEventKey("POST_WORKSPACE_CHECKIN"));	
		logger.debug("<-- performStartupProcess");	
	}
	
	/**
	 * Besides an EPMDocument, this also accepts a WTPart and reads the part's active associated
	 * document instead. For any other type it returns at once without doing anything.
	 */
	protected void processPartsInfo(Persistable target) 
	throws WTException {
		logger.debug("--> processPartsInfo");
		ApplicationData appData = null;
		MedData md = null;
		EPMDocument existingActiveDoc = null;	
			
		if (target instanceof EPMDocument) {
			existingActiveDoc = (EPMDocument) target;
			appData = docGetPartInfo (existingActiveDoc);
		} else {
			logger.debug("target is not an instanceof EPMDocument  ");
			if (target instanceof WTPart) {
				// A part with no active associated document leaves appData null, which leads to
				// the "no part info file" log below.
				existingActiveDoc = MedGenericUtilities.getActiveAssociatedDoc((WTPart) target);
				if ( existingActiveDoc != null) {
					appData = docGetPartInfo (existingActiveDoc);
				} else {
					logger.debug(new StringBuilder("no getActiveAssociatedDoc for the WTPart ").
							append(((WTPart) target).getNumber()).toString());
				}
			} else {
				logger.debug("target is not an instanceof EPMDocument or WTPart ");
				return;
			}
		}

		if (appData != null) {
			File f = null;
			ContentToolbox ct = new ContentToolbox();

			try {
				// The temp dir must exist before downloadContent writes into it. The finally block
				// removes it only if it was created.
				ct.createTempDir();
				f = ct.downloadContent(appData);	

				logger.debug(new StringBuilder("INFO file downloaded: ").
				append(f.getAbsolutePath()).toString());				
				// MedData is built from the downloaded file's path, so the file has to stay on
				// disk until parsing is done, which is before the finally block deletes it.
				md = new MedData(f.getAbsolutePath());
				createUpdateDescribedPartStructure(md, existingActiveDoc);
			} catch (Exception eIO)
			{
				// Every failure here, including one from the structure update, is rethrown wrapped
				// in a WTException. The temp dir is still removed first.
				logger.debug(new StringBuilder("Exception in processPostCheckinEvent: ").
						append(eIO.getMessage()).toString());
				throw new WTException(eIO);
			} finally {
				if (ct.getTempDir() != null)
					ct.deleteTempDir();
			}		
		} else {
			if (target instanceof EPMDocument) {
				logger.debug(new StringBuilder("No part info file found at target: ").
						append(((EPMDocument) target).getNumber()).toString());
			} else {
				logger.debug(new StringBuilder("No part info file found at EPMDocument assosiated with WTPart: ").
						append(((WTPart) target).getNumber()).toString());					
			}
		}

		logger.debug("<-- processPartsInfo");
	}
	
	/**
	 * getContents loads the content items onto the document, and the loop returns the first
	 * ApplicationData whose file name ends with ".part_info". The match is case-sensitive:
	 * "a.part_info" matches, while "a.PART_INFO" and "a.part_info.bak" do not. Null means no item
	 * matched.
	 */
	public static ApplicationData docGetPartInfo (EPMDocument doc)	
	throws WTException {
		try {
			doc = (EPMDocument) ContentHelper.service.getContents(doc);
		} catch (PropertyVetoException e) {
			throw new WTException(e);
		}
		logger.debug("docGetPartInfo .part_info");
		Vector vc = ContentHelper.getContentList(doc);
		Enumeration en = vc.elements();
		while (en.hasMoreElements()) {
			ContentItem ci = (ContentItem) en.nextElement();
			if (ci instanceof ApplicationData) {
				logger.debug(new StringBuilder("docGetPartInfo appdata=")
						.append(((ApplicationData) ci).getDisplayIdentifier()).toString());
				if (((ApplicationData) ci).getFileName().endsWith(PARTINFO)) {
						logger.debug(new StringBuilder("docGetPartInfo found ").
								append(((ApplicationData) ci).getFileName()).toString());
						return ((ApplicationData) ci);
				}
			}
		}
		return null;
	}
	
	/**
	 * Processes every part definition from the file in turn. partsToBeCheckedIn is shared across
	 * all definitions, so a part checked out for one definition is checked in by whichever later
	 * checkInParts call still finds it checked out.
	 */
	public void createUpdateDescribedPartStructure(MedData md, EPMDocument doc) 
	throws Exception, WTPropertyVetoException, WTException {
		logger.debug("-> createUpdateDescribedPartStructure");
		
		Vector partsToBeCheckedIn = new Vector();
		Enumeration en;
		MedProperties mp = new MedProperties();
		md.writeToMedProperties (mp);
		Hashtable partDefs = mp.partDefs;
		
		// A null or empty definition table ends processing with no changes.
		int numOfParts = (partDefs == null) ? 0 : partDefs.size();
		if (numOfParts == 0)	{ //e.g. no parts written to part_info file 
			return;
		}
		else {
			en = partDefs.elements();			
			logger.debug(new StringBuilder("num of parts=").append(partDefs.size()).toString());
		}

		// the first (topmost) part
		String strFirstPartNumber = mp.firstPart;
		// firstPart is only logged; the loop below treats every definition the same way.
		logger.debug(new StringBuilder("mp.firstPart = ").append(strFirstPartNumber).toString());
		
		while (en.hasMoreElements()) {
			MedPartDefinition pd = (MedPartDefinition) en.nextElement();
			
			// The document is refreshed on every pass because the previous definition may have
			// changed its links or associations.
			WTPart definedPart = getWTPart(pd.getNumber().toUpperCase());
			doc = (EPMDocument)PersistenceHelper.manager.refresh(doc);
			
			// A definition whose part cannot be found ends the whole method, so definitions not
			// yet enumerated are not processed.
			if (definedPart == null) {
				logger.debug(new StringBuilder("part ")
					.append(pd.getNumber()).append(", described in partDefs of MedData, not found in Windchill.").toString());
				return;
			}
	
			// check if doc and part associated
			if (!MedGenericUtilities.docAndPartAreAssociated(doc, definedPart)) {
				logger.debug(new StringBuilder("Doc and Part Not associated. doc:")
						.append(doc.getNumber()).append(",part:").append(definedPart.getNumber()).toString());
				
				// A checked-out part aborts the update with an exception before any association is
				// attempted for it.
				if (WorkInProgressHelper.isCheckedOut (definedPart))
				throw new WTException(new StringBuilder("Part being described is checked out: ").append(definedPart.getNumber()).toString());
			
				WTPart existingActivePart = MedGenericUtilities.getActiveAssociatedPart	(doc);	
				logger.debug(new StringBuilder("existingActivePart=").append(existingActivePart).toString());			
				EPMDocument existingActiveDoc = MedGenericUtilities.getActiveAssociatedDoc(definedPart);
				logger.debug(new StringBuilder("existingActiveDoc=").append(existingActiveDoc).toString());			
				
				boolean bEPMDescribeLinkExists = MedGenericUtilities.doesEPMDescribeLinkExist(doc, definedPart);
				
				// Only when neither the document nor the part has an active association is a full
				// association made, and only if no describe link exists yet. Otherwise a describe
				// link is inserted with its built flag false, again only if none exists.
				if (existingActivePart == null && existingActiveDoc == null) {
					// Document has not existing Active Associations with a part, create new Association					
					if (!bEPMDescribeLinkExists) {
						logger.debug(new StringBuilder("createBuildrule ").append(doc).append(" ")
								.append(definedPart).toString());
						MedGenericUtilities.associate(doc, definedPart);
					}
				} else {
				if (existingActivePart != null || existingActiveDoc != null) {
					// Document has a different active associations
					if (existingActivePart != null){
						logger.debug("Document has a DIFFERENT Active Association then defined in MedData:");		
						logger.debug(new StringBuilder("Existing Active Association part: ").
								append(existingActivePart.getNumber()).toString());
						logger.debug(new StringBuilder("Defined Association part: ").
								append(definedPart.getNumber()).toString());
					} else {
						logger.debug(new StringBuilder("Part ")
							.append(definedPart.getNumber()).append(" is associated per owner link with the following document:")
							.append(existingActiveDoc.getNumber()).toString());
					}
					if (bEPMDescribeLinkExists == false)	{
						EPMDescribeLink epmdescribelink = EPMDescribeLink.newEPMDescribeLink(definedPart, doc);
						epmdescribelink.setBuiltFlag(false);
						PersistenceServerHelper.manager.insert(epmdescribelink);	
						logger.debug("DescribeLink created - doc or part has an active link already.");
					}	
				} }
			}
			// Both objects are refreshed so the association check sees any link created just
			// above. The structure is only edited when they are associated.
			doc = (EPMDocument)PersistenceHelper.manager.refresh(doc);
			definedPart = (WTPart)PersistenceHelper.manager.refresh(definedPart);
			if (MedGenericUtilities.docAndPartAreAssociated(doc, definedPart)) {
				// This is the top part, whose structure is being changed
				// Look if any other link exists between this part and a different part.
				QueryResult usedParts = StructHelper.service.navigateUses(definedPart, false);
				while (usedParts.hasMoreElements()) {
					WTPartUsageLink link = (WTPartUsageLink)(usedParts.nextElement());
					WTPartMaster partm = (WTPartMaster)link.getUses();
					logger.debug(new StringBuilder("Query of ").append(definedPart)
							.append(":").append(link).append(", master=").append(partm)
							.append(", number=").append(partm.getNumber()).toString());
					// As in getWTPart, the number from the INFO file is uppercased for the comparison.
					if (!partStillUsed(partm.getNumber(), pd)) {
						logger.debug(new StringBuilder("checkPartUsageLinks: part ")
						.append(definedPart.getNumber()).append(" to part ")
						.append(partm.getNumber()).append(" deleting link ").append(link).toString());
						// find out if the used part has an active associated document
						WTPart partFromMaster = null;
						// A link to a part missing from the file is deleted only when that part's
						// latest iteration has an active associated document for which isMedusaDoc
						// is true. Links are kept when there is no latest iteration, no active
						// document, or a non-Medusa document.
						QueryResult qr2 = ConfigHelper.service.filteredIterationsOf(partm, new LatestConfigSpec());
						if (qr2.hasMoreElements()) {
							logger.debug(new StringBuilder(
									"ConfigHelper.service.filteredIterationsOf ")
									.append(partm.getNumber()).append(" has a part!").toString());
							partFromMaster = (WTPart)qr2.nextElement();
							EPMDocument docActive = MedGenericUtilities.getActiveAssociatedDoc(partFromMaster);
							if (docActive != null) {
								logger.debug(new StringBuilder(
									"getActiveAssociatedDoc for part ")
									.append(partm.getNumber())
									.append(" is ").append(docActive.getNumber()).toString());
							if (isMedusaDoc(docActive)) {
								logger.debug(new StringBuilder(
										"Document ").append(docActive.getNumber()).append(
										" is a Medusa document, deleting link ")
										.append(link).toString());
								link = (WTPartUsageLink)PersistenceHelper.manager.delete(link);	
							}
							} else {
								logger.debug(new StringBuilder(
								"getActiveAssociatedDoc for part ")
								.append(partm.getNumber())
								.append(" is null!").toString());								
							}
						}
					}
				}
								
				// Create or update links
				Hashtable partUsages = pd.getPartUsages();

				// A definition with no usage table gets neither new links nor a check-in pass.
				if (partUsages!=null)				{
					Enumeration partUsageElements = partUsages.elements();
					logger.debug(new StringBuilder("number of used parts=")
							.append(partUsages.size()).toString());
					while (partUsageElements.hasMoreElements()) {
						logger.debug("create link");
						createPartUsageLink(definedPart, pd,
								(MedPartUsage) partUsageElements.nextElement(), partsToBeCheckedIn);
					}	
					// Runs after all usages of this definition are linked, so each part is checked
					// out at most once per definition.
					checkInParts(partsToBeCheckedIn);
				}			
			}
		}
	}
	
	/**
	 * MEDUSA and STHENO documents count as Medusa documents. toEPMAuthoringAppType throws
	 * WTInvalidParameterException for a type not defined on the system. In that case an OTHER
	 * document is accepted instead, and any other type gives false.
	 */
	public static boolean isMedusaDoc(EPMDocument doc) {
		EPMAuthoringAppType	authoringApp = doc.getAuthoringApplication();
		try {

			if (authoringApp.equals(EPMAuthoringAppType.toEPMAuthoringAppType("MEDUSA")))
				return true;
			if (authoringApp.equals(EPMAuthoringAppType.toEPMAuthoringAppType("STHENO")))
				return true;
			return false;
		}catch (WTInvalidParameterException e){
			// authoring application types not available: treat OTHER as a Medusa document
			if (authoringApp.equals(EPMAuthoringAppType.toEPMAuthoringAppType("OTHER")))
				return true;
		}
		return false;
	}
	
	/**
	 * True only when pd has a usage whose number, uppercased as getWTPart does, equals number. A
	 * null usage table gives false.
	 */
	public boolean partStillUsed (String number, MedPartDefinition pd)
	throws Exception, WTPropertyVetoException, WTException {
		Hashtable partUsages = pd.getPartUsages();
		
		if (partUsages != null) {			
			Enumeration partUsageElements = partUsages.elements();

			while (partUsageElements.hasMoreElements()) {
				MedPartUsage pu = (MedPartUsage) partUsageElements.nextElement();
				// Only the usage number is uppercased, so a usage "abc-1" matches the master
				// number "ABC-1". A master number stored with lowercase letters never matches.
				if (number.equals(pu.getNumber().toUpperCase())) {
					return true;
				}
			}	
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up masters by the uppercased number and returns the latest iteration of the first
	 * master found under LatestConfigSpec. It returns null for a null number, for no matching
	 * master, or for no latest iteration.
	 */
	public static WTPart getWTPart(String number) throws WTException {
		if (number == null)
			  return null;
			QuerySpec qs = new QuerySpec(WTPartMaster.class);
			SearchCondition sc = new SearchCondition(WTPartMaster.class,
			  "number", "=", number.toUpperCase());
			// Attaches the condition to the first class in the query, which is WTPartMaster.
			qs.appendWhere(sc, 0, -1);
			QueryResult qr1 = PersistenceHelper.manager.find(qs);
			if (qr1.hasMoreElements()) {
			  WTPartMaster wtpm = (WTPartMaster)qr1.nextElement();
			  QueryResult qr2 = ConfigHelper.service.filteredIterationsOf(wtpm, 
				new LatestConfigSpec());
			  if (qr2.hasMoreElements()) {
				return (WTPart)qr2.nextElement();
			  }
			  
			}
			return null;
		}
	
	public void createPartUsageLink(WTPart part, MedPartDefinition pd, MedPartUsage pu, Vector partsToBeCheckedIn) 
	throws Exception, WTPropertyVetoException, WTException {
		// --- Ermitteln, ob das Part existiert und gegebenenfalls auschecken.
		WTPart usedPart = getWTPart(pu.getNumber().toUpperCase());
		logger.debug(new StringBuilder("createPartUsageLink: part= ")
				.append(part.getNumber()).append(" uses ").append(pu.getNumber()).toString());

		// A used part that cannot be found either aborts with an exception or is skipped silently,
		// depending on the MedCustom flag.
		if (usedPart == null) {
			if (!MedCustom.IGNORE_USED_PARTS_MISSING_ERRORS)			
				throw new WTException(new StringBuilder("used part not found: ").append(pu.getNumber()).toString());
			else
				return;
		}

		// Refreshed because earlier usages of the same definition may already have checked this
		// part out.
		part = (WTPart)PersistenceHelper.manager.refresh(part);

		// Parts this method checks out are added to the caller's vector so they can be checked in
		// after all usages are processed. Parts that were already checked out are not added.
		if (!WorkInProgressHelper.isCheckedOut(part))	{
			logger.debug(new StringBuilder("Part is not checked out: ")
					.append(part.toString()).toString());
			part = (WTPart) MedGenericUtilities.checkout(part);
			partsToBeCheckedIn.addElement(part);
		}	
		
		// Links are edited on the working copy; an original that is checked out is swapped for its
		// working copy.
		if (WorkInProgressHelper.isCheckedOut(part) && !WorkInProgressHelper.isWorkingCopy(part))	{
			part = (WTPart) WorkInProgressHelper.service.workingCopyOf(part);
		} 	

		WTPartMaster partmaster = (WTPartMaster) usedPart.getMaster();
	
		// Delete existing links between this part and the used part, remembering a substitute
		WTPartMaster subst = null;
		
		// All existing usage links between this part and the used master are deleted before the
		// new one is made. If several carry substitutes, subst ends up holding only the last one
		// read.
		QueryResult queryresult = PersistenceHelper.manager.find(WTPartUsageLink.class, 	part.getPersistInfo().getObjectIdentifier(), 	"usedBy", partmaster.getPersistInfo().getObjectIdentifier());		
		while (queryresult.hasMoreElements()) {
			WTPartUsageLink wtpartusagelink = (WTPartUsageLink) queryresult.nextElement();

			//Recupero i substitute
			QueryResult qsubst = PersistenceHelper.manager.navigate(wtpartusagelink, "substitutes", WTPartSubstituteLink.class);
			while(qsubst.hasMoreElements()){
				subst = (WTPartMaster)qsubst.nextElement();
				logger.debug(new StringBuilder(" PartUsageLink contains Substitute :").append(subst).toString());
			}

			//Need to delete the existing part usage link
			logger.debug(new StringBuilder("createPartUsageLink: deleting line number ").append(wtpartusagelink.getLineNumber()).toString());
			wtpartusagelink = (WTPartUsageLink)PersistenceHelper.manager.delete(wtpartusagelink);	
		}
	
		// delete a link that already uses this line number
		long existing = pu.getItemNumber();
		QueryResult r = StructHelper.service.navigateUses(part, false);

		while (r.hasMoreElements()){
			WTPartUsageLink l = (WTPartUsageLink)r.nextElement();
			LineNumber ln;
			if ((ln=l.getLineNumber()) != null)
				if (ln.getValue()==existing){
					logger.debug(new StringBuilder("2createPartUsageLink: deleting line number ")
							.append(ln).toString());
					PersistenceHelper.manager.delete(l);
					break;
				}
		}

		// ---- now associate the used part with this part
		WTPartUsageLink wtpartusagelink = WTPartUsageLink.newWTPartUsageLink(part, 
				(WTPartMaster)usedPart.getMaster());
		Quantity quantity = Quantity.newQuantity();			
		quantity.setAmount(pu.getQuantity());
		wtpartusagelink.setQuantity(quantity);		
		LineNumber line = LineNumber.newLineNumber(pu.getItemNumber());
		wtpartusagelink.setLineNumber(line);
		logger.debug(new StringBuilder("createPartUsageLink: lineNumber= ")
				.append(pu.getItemNumber()).toString());
		
		PersistenceHelper.manager.save(wtpartusagelink);

		// A substitute read from a deleted link is re-created on the new usage link.
		if (subst != null){
			WTPartSubstituteLink substlink = WTPartSubstituteLink.newWTPartSubstituteLink(wtpartusagelink, subst);
			PersistenceHelper.manager.save(substlink);
			logger.debug(new StringBuilder(" Substitute link ")
					.append(substlink).append(" created with ").append(subst).toString());
		}		
	}

	/**
	 * Each recorded part is refreshed before the check, so parts already checked in elsewhere are
	 * skipped.
	 */
	private void checkInParts(Vector partsToBeCheckedIn) throws WTException	{
		Enumeration en;

		en = partsToBeCheckedIn.elements();		
		while (en.hasMoreElements()) {
			WTPart part = (WTPart)en.nextElement();
			part = (WTPart)PersistenceHelper.manager.refresh(part);
			if (WorkInProgressHelper.isCheckedOut(part)) {
				checkin(part,null);
			}
		}
	}	
	
	/**
	 * Checks the part in with the given comment if it is checked out; otherwise it returns the
	 * part unchanged. A property veto is rethrown as a WTException.
	 */
	public static WTPart checkin(WTPart part, String comment)
			throws WTException {

		if (WorkInProgressHelper.isCheckedOut(part)) {
			try {
			part = (WTPart) WorkInProgressHelper.service.checkin(part,
					comment);
			} catch (WTPropertyVetoException e) {
				throw new WTException (e);
			}
		}
		return part;
	}
}
