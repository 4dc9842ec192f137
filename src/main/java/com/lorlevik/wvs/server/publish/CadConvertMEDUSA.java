/*
 * Converts a CAD document into a viewable representation for a publishing job by implementing
 * CadConvert. init must run first, since every other instance method reads the job, document, part
 * and options it stores. The component, assembly and drawing methods then copy content into the
 * job's temp directory, run the CAD agent through CadProxy and store the resulting ED file as a
 * representation. The private getMEDUSAWindchillName caches the model file name (a content item
 * ending in TSH or SHE, read from the family table for generics and instances) and sets
 * hasContent, which later steps depend on. Content names recorded in fileLookup during transfer
 * are used to rewrite the ED file before storing, and are dropped when a store method runs.
 */
package com.lorlevik.wvs.server.publish;

import com.lorlevik.wvs.common.cadagent.CadProxy;
import com.lorlevik.wvs.common.util.WVSProperties;
import com.lorlevik.wvs.server.loader.NavigationHelper;
import com.lorlevik.wvs.server.loader.PartGenericStructure;
import com.lorlevik.wvs.server.util.FileHelper;
import com.lorlevik.wvs.server.util.PublishUtils;
import com.lorlevik.wvs.server.util.Structure2;
import com.lorlevik.wvs.server.util.Util;

import java.io.File;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.content.URLData;
import wt.epm.EPMDocument;
import wt.epm.familytable.EPMFamilyTable;
import wt.epm.structure.EPMContainedIn;
import wt.epm.util.EPMContentHelper;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.filter.NavigationCriteria;
import wt.representation.Representable;
import wt.util.FileUtil;
import wt.util.WTMessage;
import wt.vc.config.ConfigSpec;
import wt.vc.config.LatestConfigSpec;
import wt.wvs.WVSLogger;

public class CadConvertMEDUSA
        implements CadConvert {

    private static final WVSLogger logger = WVSLogger.getLogger(com.lorlevik.wvs.server.publish.CadConvertMEDUSA.class, "wt.wvs.publish");

    protected static WVSProperties wvsProperties = new WVSProperties();

    /**
     * Set only by init; every status line and the temp directory, navigation criteria and timeouts
     * come from this job.
     */
    protected PublishJob		publishJob;
    protected EPMDocument		doc;
    protected Representable	    part;
    protected String 			options;

	private static final String MEDUSA_MODEL		= "medusa_model";
	private static final String CONFIGURATION		= "configuration_name";
	private static final String SHE					= "SHE";
	private static final String ASM					= "ASM";
	private static final String DRW					= "DRW";
    private static final String TSH                 = "TSH";
    private static final String MEDASM              = "MEDASM";
    private static final String MEDDRW              = "MEDDRW";
    private static final String RESOURCE			= "com.lorlevik.wvs.server.publish.publishResource";


	/**
	 * Cache for the resolved model file name; while it stays null, each call to the private
	 * getMEDUSAWindchillName repeats the lookup and its status lines.
	 */
	private String		            medusaName			= null;
	/**
	 * True only after a model name has been resolved; the content, type and conversion methods
	 * read it, so a name lookup must run before they test it.
	 */
	private boolean		            hasContent			= false;



    /**
     * Set only when the document is a family instance resolved through its generic;
     * getInstanceName prefers it over any option from the action file.
     */
    private String familyInstanceName = null;
    private EPMDocument familyInstanceGeneric = null;
    private EPMFamilyTable familyTable = null;
    /**
     * Maps upper-cased content file names to their ContentItem so matchNames can find the owning
     * document; it is set to null by each store method.
     */
    private Hashtable fileLookup = new Hashtable();

	/**
	 * Text after the "<wvsoptions>" prefix of the action file string, or null; getCadRepName
	 * parses it.
	 */
	private String	cadoptions = null;

	public boolean init(WVSProcessingJob _job, EPMDocument _doc, Representable _part, String _options)
    {

    	publishJob		= (PublishJob)_job;
		doc				= _doc;
		part			= _part;
		options			= _options;

		// deal with additional options from the action file -
	    String opts = _job.getActionFileString();
	    // The prefix is 12 characters, so substring(12) keeps only the options, e.g.
	    // "<wvsoptions>cadrepname=A1" becomes "cadrepname=A1".
	    if((opts != null) && opts.startsWith("<wvsoptions>"))
	    {
		   cadoptions = opts.substring(12);
	    }

		return true;
    }


	//===============================
	//
	// static CAD specific methods
	//
	//===============================

	public static String[] getCADRepList(EPMDocument doc, ConfigSpec configspec, Locale locale)
	{
		String 				medusaName	= null;
		NavigationCriteria	navcrit		= null;
		try
		{
			medusaName  = getMEDUSAWindchillName(doc, null);
			// A null config spec falls back to LatestConfigSpec so the family table and generic
			// lookups still have criteria.
			navcrit		= NavigationHelper.getNavigationCriteria((configspec == null) ?
				new LatestConfigSpec() : configspec);
		}
		catch(Exception e)
		{
			logger.debug("Unexpected exception : ", e);
			e.printStackTrace();
		}
		if(medusaName == null)
		{
			// Check for Configuration Generic EPMDocument
			Persistable[]	genericLookup = null;
			if(PublishUtils.isEPMDocInstance(doc))
			{
				genericLookup = PublishUtils.findGenericFromInstance(doc, navcrit);
			}
			else if (PublishUtils.isEPMDocGeneric(doc))
			{
				EPMFamilyTable famtable = PublishUtils.findFamilyTableFromEPMDocument(doc, navcrit);
				if(famtable != null)
				{
					// Builds the same three-slot shape that findGenericFromInstance returns: slot
					// 0 the containment link (none for a generic), slot 1 the generic document,
					// slot 2 its family table.
					genericLookup = new Persistable[3];
					genericLookup[0] = null;
					genericLookup[1] = doc;
					genericLookup[2] = famtable;
				}
			}
			if(genericLookup != null)
			{
				// Both the generic and its family table are required, because the model file is
				// then read from the family table's content.
				if((genericLookup[1] != null) && (genericLookup[2] != null) && (genericLookup[1] instanceof EPMDocument))
				{		
					try
					{
						medusaName  = getMEDUSAWindchillName((EPMDocument)genericLookup[1], (EPMFamilyTable)genericLookup[2]);
					}
					catch(Exception e)
					{
						logger.debug("Unexpected exception : ", e);
						e.printStackTrace();
					}
				}
			}
		}
		if(medusaName == null)
		{
			return null;
		}

		String extension = Util.getExtension(medusaName).toUpperCase();
		if (!extension.equals(TSH) && !extension.equals(SHE))
		{
			return null;
		}

		// return message for first item
		String[] repNames = new String[1];
		// The single entry is the localized text for key "4025" in the publish resource bundle,
		// not a file name.
		repNames[0] = WTMessage.getLocalizedMessage(
			"com.lorlevik.wvs.server.publish.publishResource",
			"4025",
			null, locale);

		return repNames;
	}

	//===============================
	//
	// Misc support methods
	//
	//===============================

    /** ============================================================
    * 	DETERMINE THE TYPE OF REPRESENTATION
    *
    * RETURNS TYPE :
    *			- -1 : UNKNOWN
    *			- 0 : NOCONTENT
    *			- 1 : PART
    *			- 2 : ASMEMB
    *			- 3 : PART and ASMEMB
    */
	public int getType(boolean assembly, boolean withContent)
    {

		// Called for its side effect on hasContent; the returned name is cached, so later calls do
		// no lookup.
		String component = getMEDUSAWindchillName();
		// With no model found, the caller's withContent flag chooses between 3 and 0.
		if(!hasContent)	return (withContent)?3:0;

		String extension = Util.getExtension(component).toUpperCase();

		if(extension.equals(TSH) || extension.equals(SHE))
		{
			return 1;
		}
		else if(extension.equals(MEDDRW) || extension.equals(DRW))
		{
			return 2;
		}
		else
		{
			return -1;
		}
    }

    /** ============================================================
    * 	DETERMINE THE ASSEMBLY TYPE OF REPRESENTATION
    *
    * RETURNS TYPE :
    *			- 1 : ASMEMB
    *			- 2 : NO ASMEMB
    */
    public int getAssemblyType()
    {
		// Only the hasContent side effect matters here, so the name itself is ignored.
		getMEDUSAWindchillName();

    	if(!hasContent)
    	{
    		return 2;
    	}
        return 1;
    }


	/**
	 * Accepts only ApplicationData whose name ends in TSH or SHE, and records it in fileLookup
	 * under its upper-cased name for matchNames; other extensions give null without a status line.
	 */
	public String getLocalFileNameFromContentItem(ContentItem cit)
	{
		if(cit instanceof ApplicationData)
		{
			try
			{
				String name = EPMContentHelper.getContentName(doc, cit);
				String extension = FileUtil.getExtension(name).toUpperCase();
				if(extension.equals(TSH) || extension.equals(SHE))
				{
					// put in hash table so the file can be changed later
					fileLookup.put(name.toUpperCase(), cit);
					return name;
				}
				return null;
			}
			catch(Exception e)	{ e.printStackTrace(); }
		}
		else if(cit instanceof URLData)
		{
			logger.debug("Status 4001 : Unable to determine local file name from URLData");
			publishJob.addStatusLine( "4001", null);
			return null;
		}
		logger.debug("Status 4002 : Unable to determine local file name from Content Item");
		publishJob.addStatusLine( "4002", null);
		return null;
    }
    /**
     * Always reports that no content was written to the file.
     */
    public boolean getLocalFileContentFromContentItem(ContentItem cit, File file)
    {
    	return false;
    }

	public String getAuthenticationString(URLData link)
	{
		logger.debug("Status 4003 : Unable to determine URLConnection for URLData");
		publishJob.addStatusLine( "4003", null);
		return null;
	}
	/**
	 * Always false, so this converter never requests the distributed CAD agent.
	 */
	public boolean useDistributedCadAgent(String wrktype)
	{
		return false;
	}
    public URLConnection getURLDataConnection(URLData link)
    {
    	logger.debug("Status 4003 : Unable to determine URLConnection for URLData");
		publishJob.addStatusLine( "4003", null);
    	return null;
    }

	//===============================
	//
	// Component Methods
	//
	//===============================

	private String getMEDUSAWindchillName()
	{

		if(medusaName != null)	return medusaName;

		// Cleared before each lookup so a failed lookup leaves hasContent false.
		hasContent = false;
		try
		{
			medusaName  = getMEDUSAWindchillName(doc, null);
		}
		catch(Exception e)
		{
			logger.debug("Status 4004 : Unable to get MEDUSA name");
			publishJob.addStatusLine( "4004", null);
			e.printStackTrace();
		}
		if(medusaName != null)
		{
			hasContent = true;
			return medusaName;
		}
		// Check for Configuration Generic EPMDocument
		Persistable[]	genericLookup = null;
		if(PublishUtils.isEPMDocInstance(doc))
		{
			genericLookup = PublishUtils.findGenericFromInstance(doc, publishJob.getNavigationCriteria());
			// No containment link means the document is not resolved as an instance. Status 4023
			// is reported only when no generic document was found.
			if(genericLookup[0] == null)
			{
				if(genericLookup[1] == null)
				{
					logger.debug("Status 4023 : Unable to find Configuration Generic EPMDocument");
					publishJob.addStatusLine( "4023", null);
				}
				return null;
			}
		}
		else if (PublishUtils.isEPMDocGeneric(doc))
		{
			EPMFamilyTable famtable = PublishUtils.findFamilyTableFromEPMDocument(doc, publishJob.getNavigationCriteria());
			if(famtable == null)
			{
				logger.debug("Status 4023 : Unable to find Configuration Generic EPMDocument");
				publishJob.addStatusLine( "4023", null);
				return null;
			}
			genericLookup = new Persistable[3];
			genericLookup[0] = null;
			genericLookup[1] = doc;
			genericLookup[2] = famtable;
		}
		if(genericLookup == null)	return null;

		try
		{
			// Reached for an instance whose containment link was found, or a generic with a family
			// table; slot 2 holds the family table whose content carries the model file.
			medusaName  = getMEDUSAWindchillName((EPMDocument)genericLookup[1], (EPMFamilyTable)genericLookup[2]);
		}
		catch(Exception e)
		{
			logger.debug("Status 4004 : Unable to get MEDUSA name");
			publishJob.addStatusLine( "4004", null);
			e.printStackTrace();
		}
		if(medusaName == null)
		{
			logger.debug("Status 4024 : Configuration Generic EPMDocument has no content");
			publishJob.addStatusLine( "4024", null);
			return null;
		}
		hasContent = true;
		if(PublishUtils.isEPMDocInstance(doc))
		{
			// The containment link's identifier becomes the instance name passed to the CAD agent
			// by getInstanceName.
			familyInstanceName = ((EPMContainedIn)genericLookup[0]).getIdentifier();
			familyInstanceGeneric = (EPMDocument)genericLookup[1];
		}
		familyTable = (EPMFamilyTable)genericLookup[2];
		return medusaName;
	}
	/**
	 * A document not yet persisted has no stored content, so its own name is used as is. Otherwise
	 * the first primary or secondary ApplicationData item whose extension is TSH or SHE wins; null
	 * means none matched.
	 */
	private static String getMEDUSAWindchillName(EPMDocument doc, EPMFamilyTable famtable) throws Exception
	{
		String component = null;
		if(!PersistenceHelper.isPersistent(doc))
		{
			component = doc.getName();
			return component;
		}
		// Find PART Model name
		Vector content = new Vector();
		if(famtable != null)
		{
			// Content must be loaded onto the holder before getContentListAll returns its items.
			famtable = (EPMFamilyTable)ContentHelper.service.getContents(famtable);
			content  = ContentHelper.getContentListAll(famtable);
		}
		else
		{
			 doc		= (EPMDocument)ContentHelper.service.getContents(doc);
			 content	= ContentHelper.getContentListAll(doc);
		}

		for(int i = 0; i < content.size(); i++)
		{
			ContentItem cit = (ContentItem)content.elementAt(i);

			if((cit.getRole().equals(ContentRoleType.SECONDARY)) ||
				(cit.getRole().equals(ContentRoleType.PRIMARY)))
			{
				if(cit instanceof ApplicationData)
				{
					// The name is resolved against doc even when the items come from the family
					// table.
					String name = EPMContentHelper.getContentName(doc, cit);

					String extension = FileUtil.getExtension(name).toUpperCase() ;
					if(extension.equals(TSH) || extension.equals(SHE))
					{
						component = name;
						break;
					}
				}
			}
		}

		return component;
	}



	public String getComponentName()
	{
		return getMEDUSAWindchillName();
	}

    //=======================================================================

	/* ********************************************************************************
	* METHOD :	getComponentContent
	* INPUT :	boolean : transfer the content files to the temp directory
	* RETURN :	integer : the number of files transfered and stored in the directory,
	*			-2 on transfer error, -3 if there is nothing to transfer
	********************************************************************************/

	public int getComponentContent(boolean content)
	{
		if(!content)	return 0;

		String component = getComponentName();

		if(!hasContent)	return -3;

		File tempDir = publishJob.getTempDir();
		logger.debug("Status 4005 : Transfering Files to: "+tempDir.toString());
		publishJob.addStatusLine( "4005", tempDir.toString());

		String results[] = null;
		String ext = Util.getExtension(component).toUpperCase();
		if(ext.equals(TSH) || ext.equals(SHE))
		{
    		results = FileHelper.getFileContent(doc, true, true, tempDir, publishJob.getNavigationCriteria(), 2, this);
		}
		else
		{
    		results = FileHelper.getFileContent(doc, true, true, tempDir, publishJob.getNavigationCriteria(), 2, this);
		}
		// A successful result starts with "OK" followed by the count, e.g. "OK3" parses to 3;
		// anything else is reported verbatim and gives -2.
		if(results[0].startsWith("OK"))
		{
			int count = Integer.parseInt(results[0].substring(2));
			logger.debug("Status 4006 : Number of Files Transfered:  "+count);
			publishJob.addStatusLine("4006", new Integer(count));
			// A successful transfer of zero files is treated the same as having nothing to
			// transfer.
			if(count == 0) return -3;

			PublishHelper.publishReferencedFiles(options, publishJob, results);

			return(count);
		}
		publishJob.addStatusLine(results[0]);
		return -2;
	}

	/* ********************************************************************************
	* METHOD :	doComponentConversion
	* INPUT :	boolean : run cad
    * INPUT :   int : number of components expected
	* RETURN :	String : the result of the CAD conversion
	* ********************************************************************************/
	public String doComponentConversion (boolean convert, int numComponents)
	{
		String component = getComponentName();
		String ext = Util.getExtension(component).toUpperCase() ;
		// Escaped form for the CAD agent command line; an empty string is used when there is
		// neither a family instance nor a cadrepname or cadinstname option.
		String inst = getInstanceName(component, true);

		if(ext.equals(TSH) || ext.equals(SHE))
			{logger.debug("Status 4007 : MEDUSA Part Conversion");publishJob.addStatusLine( "4007", null);}
		else
			{logger.debug("Status 4020 : MEDUSA SldAsm Conversion");publishJob.addStatusLine( "4020", null);}
		if(!convert)	return "$NOTHING$";
		CadProxy cadproxy =  new CadProxy(publishJob);

		PublishHelper.setWorkerThumbnail(cadproxy, true, doc, part);

		// get the timeout as set into the publishJob
		if(ext.equals(TSH) || ext.equals(SHE))
			{cadproxy.setMaxWaitTime(publishJob.getComponentCADTimeout());}
		else
			{cadproxy.setMaxWaitTime(publishJob.getAssemblyCADTimeout());}

		String ed_file = null;

		// The agent gets the full path of the transferred model file in the job's temp directory.
		ed_file = cadproxy.ConvertCadFile("MEDUSA",publishJob.getTempDir().toString()+File.separator+component, inst, "", "");

		if(!(ext.equals(TSH) || ext.equals(SHE)))
		{
			logger.debug("Status 4021 : SldAsm Processing Returned: "+ed_file);
			publishJob.addStatusLine( "4021", ed_file);
		}
		else
		{
			logger.debug("Status 4008 : Part Processing Returned: "+ed_file);
			publishJob.addStatusLine( "4008", ed_file);
		}

		return ed_file;
	}

	/* ********************************************************************************
	* METHOD :	storeComponentRepresentation
	* INPUT :	boolean : store representation on server
	* INPUT :   File : to store into the represenration
	* RETURN :	int : if the process generated any errors
	* ********************************************************************************/
	public int storeComponentRepresentation(boolean store, File edfile)
	{
		// Store Windchill ID after MEDUSA merge
		String ext = Util.getExtension(getComponentName()).toUpperCase();
		// For names that are not TSH or SHE, the last ED file is rewritten with document and part
		// properties before storing.
		if (!ext.equals(TSH) && !ext.equals(SHE))
			addWindchillIDInfo();

		// Cleared only after addWindchillIDInfo has run, because matchNames reads this map.
		fileLookup = null;
		if(!store)
		{
			if(ext.equals(TSH) || ext.equals(SHE))
				{logger.debug("Status 4009 : MEDUSA Part Store Suppressed");publishJob.addStatusLine( "4009", null);}
			else
				{logger.debug("Status 4022 : MEDUSA SldAsm Store Suppressed");publishJob.addStatusLine( "4022", null);}

			return 0;
		}
	   	// Unlike the conversion step, the instance name here is not escaped, since it goes to the
	   	// store call rather than a command line.
	   	String isntname = getInstanceName(getComponentName(), false);
		// store the ED file as representation
		return PublishHelper.storeRepresentation(doc, part, edfile,
			true, true, publishJob.getNavigationCriteria(), publishJob.getPartNavigationCriteria(),
			publishJob.isRepDefault(), publishJob.getRepName(), publishJob.getRepDesc(), publishJob.getStructureType(), publishJob, isntname, null);
	}

	//===============================
	//
	// Assembly Methods
	//
	//===============================

	public String getAssemblyName()
	{
		return getMEDUSAWindchillName();
	}

	/**
	 * Always returns 0; the assembly path fetches no files itself.
	 */
	public int getAssemblyContent(boolean content, boolean store)
	{
		if(!content)	return 0;
		return 0;
	}

	/**
	 * Builds the assembly from the document structure through CadGenericStructure instead of
	 * running the CAD agent.
	 */
	public String doAssemblyConversion (boolean convert, boolean store, int numComponents)
	{

		logger.debug("Status 4010 : MEDUSA Assembly Conversion");
		publishJob.addStatusLine( "4010", null);
		if(!convert)	return "$NOTHING$";

		CadGenericStructure structure = new CadGenericStructure(publishJob, doc, part);
		int rc = structure.processStructure();
		// -2 from processStructure is an error; -3 still reports the component count but yields
		// "$NOTHING$".
		if(rc == -2)
		{
			logger.debug("Status 4011 : Error processing Assembly Structure");
			publishJob.addStatusLine( "4011", null);
			return "$ERROR$";
		}
		logger.debug("Status 4012 : MEDUSA Assembly, Number of Components Processed: " + new Integer(structure.getComponentCount()));
		publishJob.addStatusLine( "4012", new Integer(structure.getComponentCount()));
		if(rc == -3)	return "$NOTHING$";

		logger.debug("Status 4013 : Assembly Processing Returned: "+structure.getED());
		publishJob.addStatusLine("4013", structure.getED());
		return structure.getED();
	}
	public int storeAssemblyRepresentation(boolean convert, boolean store, File edfile)
	{

		fileLookup = null;
		if(!convert)
		{
			logger.debug("Status 4014 : MEDUSA Assembly Store Suppressed");
			publishJob.addStatusLine( "4014", null);
			return 0;
		}
		logger.debug("Status 4015 : MEDUSA Assembly, Store Assembly and Suppressed Parts");
		publishJob.addStatusLine( "4015", null);
		return PublishHelper.storeRepresentation(doc, part, edfile,
			true, true, publishJob.getNavigationCriteria(), publishJob.getPartNavigationCriteria(),
			publishJob.isRepDefault(), publishJob.getRepName(), publishJob.getRepDesc(), publishJob.getStructureType(), publishJob);

	}


	//===============================
	//
	// Drawing Methods
	//
	//===============================

	public String getDrawingName()
	{
		return getMEDUSAWindchillName();
	}

	/**
	 * Unlike getComponentContent, there is no hasContent check, and a count of zero is returned as
	 * 0 rather than -3.
	 */
	public int getDrawingContent(boolean content)
	{
		if(!content)	return 0;

		File tempDir = publishJob.getTempDir();
		logger.debug("Status 4005 : Transfering Files to: "+tempDir.toString());
		publishJob.addStatusLine( "4005", tempDir.toString());
  		String results[] = FileHelper.getFileContent(doc, true, true, tempDir, publishJob.getNavigationCriteria(), 2, this);
		if(!results[0].startsWith("OK"))
		{
			publishJob.addStatusLine(results[0]);
			return -2;
		}
		logger.debug("Status 4006 : Number of Files Transfered:  "+results[0].substring(2));
		publishJob.addStatusLine("4006", results[0].substring(2));

		PublishHelper.publishReferencedFiles(options, publishJob, results);

		return Integer.parseInt(results[0].substring(2));
	}

	
	public String doDrawingConversion (boolean convert, int numFiles)
	{


		String drawingname = getDrawingName();

		logger.debug("Status 4017 : MEDUSA Drawing Conversion");
		publishJob.addStatusLine( "4017", null);
		if(!convert)	return "$NOTHING$";
		CadProxy cadproxy =  new CadProxy(publishJob);

		PublishHelper.setWorkerThumbnail(cadproxy, true, doc, part);

		// get the timeout as set into the publishJob
		cadproxy.setMaxWaitTime(publishJob.getDrawingCADTimeout());

		String ed_file = null;

		// Drawings are converted with an empty instance name, whatever options were given.
		ed_file = cadproxy.ConvertCadFile("MEDUSA",publishJob.getTempDir().toString()+File.separator+drawingname, "", "", "");

		logger.debug("Status 4018 : Drawing Processing Returned: "+ed_file);
		publishJob.addStatusLine( "4018", ed_file);

		return ed_file;
	}
	public int storeDrawingRepresentation(boolean convert, File edfile)
	{

		fileLookup = null;
		if(!convert)
		{
			logger.debug("Status 4019 : MEDUSA Drawing Store Suppressed");
			publishJob.addStatusLine( "4019", null);
			return 0;
		}
		return PublishHelper.storeRepresentation(doc, part, edfile,
			true, false, publishJob.getNavigationCriteria(), publishJob.getPartNavigationCriteria(),
			publishJob.isRepDefault(), publishJob.getRepName(), publishJob.getRepDesc(), publishJob.getStructureType(), publishJob);
	}

	/*
	 * Family instance name, or the cadrepname/cadinstname option if there is none;
	 * optionally escaped for the CAD agent command line
	 */
	private String getInstanceName(String _cadFileName, boolean escape) {
		String instanceName = familyInstanceName;

		if(instanceName == null)
			instanceName = getCadRepName();

		if(escape)
			instanceName = PublishUtils.escapeForCADAgentRUN(instanceName);
		return instanceName;
	}

	/**
	 * Returns the value after the first cadrepname or cadinstname key, matched case-insensitively,
	 * or "" if there is none. For example "x=1,cadinstname=B2" splits on commas and equals signs
	 * into x, 1, cadinstname, B2 and gives "B2".
	 */
	private String getCadRepName()
	{
		String cadname = "";
		if(cadoptions == null)
			return cadname;

		StringTokenizer st = new StringTokenizer(cadoptions, ",=");
		while(st.hasMoreTokens())
		{
			String name = st.nextToken();
			if(name.equalsIgnoreCase("cadrepname") || name.equalsIgnoreCase("cadinstname"))
			{
				// A key at the very end, with no value after it, is skipped and scanning ends with
				// "".
				if(st.hasMoreTokens())
				{
					cadname = st.nextToken();
					break;
				}
			}
		}
		return cadname;
	}
	
	/*
	 * Add Windchill ID information after processing by MEDUSA
	 */
	private void addWindchillIDInfo()
	{
		boolean matchNames = wvsProperties.isMatchCADNames() || wvsProperties.isCopyTransform();
		
		try 
		{
			Structure2 st2 = new Structure2(publishJob.getLastEDFile());

			Structure2.Comp comp = st2.getRootComp();
            if (PersistenceHelper.isPersistent(doc))
            {
          		if(matchNames)
            		{
                		Iterator comps = st2.components();
	    		while(comps.hasNext()) 
	    		{
				Structure2.Comp cmp = (Structure2.Comp)comps.next();
				// The root stands for doc itself and is skipped; only nested components get
				// properties from matching.
				if (!cmp.equals(comp))
					this.matchNames(cmp);
	    		}
			}
                
    		Iterator subcomps = comp.children();
    		while(subcomps.hasNext())
    			{
    				Object obj = subcomps.next();
    				// Children can be other node types; only component instances carry a child
    				// component to flag.
    				if(obj instanceof Structure2.CompInst)
    				{
    					Structure2.Comp cmp = ((Structure2.CompInst)obj).child;
    					Structure2.putPropertyValue(cmp, "ignoreonmerge", "true", null);
    				}
    			}
            }

		st2.writeEDUsingEDPMap(publishJob.getLastEDFile());

		} catch(Exception e)
		{
		e.printStackTrace();
		}
	}
	
	/**
	 * Links one ED component to the document whose content supplied its file, matching by bare
	 * file name against fileLookup. For example "C:\dir\a.she" becomes "a.she" and is looked up as
	 * "A.SHE"; unmatched or unmergeable components are left unchanged.
	 */
	private void matchNames(Structure2.Comp comp) throws Exception
	{
		if(!Structure2.isComponentMergable(comp))
			return;
		
		String file = null;
		if(comp.properties != null)
		{
			// get the source file name in property Source_file_name
			file = (String)comp.properties.get("Source_file_name");
			// MEDUSA_MODEL is the fallback when Source_file_name is absent.
			if(file == null)
				file = (String)comp.properties.get("MEDUSA_MODEL");				
		}

		if(file == null || file.equals(""))
			return;

		// remove all path information from the filename
		file = file.replace('\\', '/');
		int slash = file.lastIndexOf('/');
		if(slash >= 0)
		    file = file.substring(slash+1);
		
		ContentItem cit = (ContentItem)fileLookup.get(file.toUpperCase());
		if(cit == null)
			return;

		// The content item's holder may be the family table rather than a document, in which case
		// no properties are added.
		ContentHolder holder = cit.getHolderLink().getContentHolder();
		EPMDocument hepmdoc = (holder instanceof EPMDocument) ? (EPMDocument)holder : null;
		Representable hpart = null;
		String instsource = (String)comp.properties.get("Source_part_name");
		if(instsource == null)
			instsource = (String)comp.properties.get("Instance_Name");
						
		if(hepmdoc != null)
		{
			// A structure type of 3 also adds the parts not built into the geometry before the
			// part and document properties are copied onto the component.
			hpart = PublishUtils.findRepresentable(hepmdoc);
			// for full geometry structures add the non-built parts
			if(publishJob.getStructureType() == 3)
				PartGenericStructure.addNonBuiltParts(comp, hpart, publishJob.getPartNavigationCriteria());

			// now add all relevant properties to the comps and comp instances
			PublishUtils.addPartProperties(comp, hpart, true);
			PublishUtils.addEPMDocumentProperties(comp, hepmdoc);
		}

	}
	
}
