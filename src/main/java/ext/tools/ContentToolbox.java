/*
 * Downloads, replaces and deletes the content files attached to content holders, and adds a gzip
 * uncompress helper and a small command line. Instance methods share one temp directory: downloads
 * create it lazily, deleteTempDir removes it, and finalize logs a warning if it is still set.
 * Every download goes through writeStream, which runs _writeStream directly on the method server
 * or forwards the call there through RemoteMethodServer, so files land on the server's file
 * system. The static update methods delete the old item and then store the new one inside a
 * Transaction, optionally with checkout, checkin and attribute updates.
 */
package ext.tools;

import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

import wt.content.ApplicationData;
import wt.content.ContentHelper;
import wt.content.ContentHolder;
import wt.content.ContentItem;
import wt.content.ContentRoleType;
import wt.content.ContentServerHelper;
import wt.content.FormatContentHolder;
import wt.content.URLData;
import wt.doc.WTDocument;
import wt.epm.AuthoringAppVersionHelper;
import wt.epm.EPMAuthAppVersionRef;
import wt.epm.EPMAuthoringAppType;
import wt.epm.EPMAuthoringAppVersion;
import wt.epm.EPMDocument;
import wt.epm.EPMDocumentMaster;
import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.PersistenceServerHelper;
import wt.fc.collections.WTSet;
import wt.folder.Folder;
import wt.method.RemoteAccess;
import wt.method.RemoteMethodServer;
import wt.pom.Transaction;
import wt.util.WTException;
import wt.util.WTProperties;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 *  Download, update and delete Content (Primary or other)
 */
public class ContentToolbox implements RemoteAccess {


	public final static int MAJOR = 1;
	/**
	 * Evaluates to 11, so main reports the version as 1.11.
	 */
	public final static int MINOR = 1 + 10;

	static {
		ToolUtils.isRequiredVersion(ToolUtils.class, 2, 0, true);
	}

	/**
	 * Gates the System.out traces in updateContent, getIsFromContentHolder and doUncompressFile.
	 */
	private static boolean debug = false;
	// define a 'local' logger object
	static Logger logger = Logger.getLogger("ext.tools.ContentToolbox");
	/**
	 * Client-side proxy used whenever RemoteMethodServer.ServerFlag is false, to run a method on
	 * the method server by name.
	 */
	private static RemoteMethodServer rms   = RemoteMethodServer.getDefault();

	/**
	 * Text of the stack frame that built this instance, kept so finalize can name who left a temp
	 * dir behind; stays null when checkDirRemoved is false.
	 */
	private String             caller          = null;
	private boolean            checkDirRemoved = true;

	public ContentToolbox(boolean checkDirRemoved) {
		this.checkDirRemoved = checkDirRemoved;
		if (checkDirRemoved) {
			// Frame 0 is this constructor, so frame 1 is the code that called it.
			caller = "" + new Exception().getStackTrace()[1];
			logger.debug("cons: caller is " + caller);
		}
	}

	/**
	 * Keeps checkDirRemoved at its default of true, so the caller is always recorded.
	 */
	public ContentToolbox () {
		caller = "" + new Exception().getStackTrace()[1];
		logger.debug("cons: caller is " + caller);
	}

	/**
	 * Default target for downloads that get no explicit path; null means no directory yet, and
	 * those downloads then create one.
	 */
	private File               tempDir;

	/**
	 * Uses the wt.temp property of the local WTProperties as the parent of a new unique directory.
	 */
	public void createTempDir() throws IOException  {

		// --- get the temp dir (where we can create files dynamically)
		Properties wtp = WTProperties.getLocalProperties();
		String tempDirS = wtp.getProperty("wt.temp");
		// createTempFile reserves a unique name such as ctb plus random digits; deleting the file
		// and calling mkdir turns that name into a directory.
		this.tempDir = File.createTempFile("ctb", "", new File(tempDirS));
		this.tempDir.delete();
		this.tempDir.mkdir();
	}

	/**
	 * Creates dirName and any missing parents first, then the unique ctb directory inside it, and
	 * returns that directory's absolute path.
	 */
	public String createTempDir(String dirName) throws IOException  {

		File f = new File(dirName);
		f.mkdirs();
		return createTempDir(f).getAbsolutePath();
	}

	public File createTempDir(File dirName) throws IOException  {

		this.tempDir = File.createTempFile("ctb", "", dirName);
		this.tempDir.delete();
		this.tempDir.mkdir();
		return this.tempDir;
	}

	public File getTempDir() {
		return this.tempDir;
	}

	public String getTempDirName() {
		if (this.tempDir == null) return "";
		return this.tempDir.getAbsolutePath();
	}

	public void setTempDir(File tempDir) throws FileNotFoundException {

		if ((this.tempDir != null) && (!tempDir.isDirectory())) {
			throw new FileNotFoundException("File passed (" + tempDir + ") is not a directory");
		}
		this.tempDir = tempDir;
	}

	/**
	 * delete temp dir
	 */
	public boolean deleteTempDirectory() {
		return deleteTempDir();
	}

	/**
	 * delete temp dir
	 */
	public boolean deleteTempDir () {
		// retVal is never changed, so success returns true and failure returns false.
		boolean retVal = true;

		if (ToolUtils.rmDashR(this.tempDir)) {
			logger.debug("rmDashR(" + tempDir + ") ok");
			// Clearing the field stops the finalize warning and makes the next lazy download
			// create a fresh directory; on failure the field is kept.
			this.tempDir = null;
			return retVal;
		} else {
			logger.warn("rmDashR(" + tempDir + ") failed.");
			return false;
		}
	}

	/**
	 * The call reaches _writeStream by its name and argument types, so renaming or changing that
	 * method's signature breaks the client path; any failure, remote or local, comes back as a
	 * WTException.
	 */
	private File writeStream (ApplicationData aData, String fileName) throws WTException {
		try {		
			return RemoteMethodServer.ServerFlag ? _writeStream(aData, fileName)
					: (File)rms.invoke("_writeStream", 
							"ext.tools.ContentToolbox", 
							this, 
							new Class[] {ApplicationData.class, String.class}, 
							new Object[] {aData, fileName});
		} catch (Exception e) {
			throw new WTException(e);
		}
	}

	/**
	 * Copies the stored content stream into fileName. A regular file already at that path is
	 * deleted first, and the returned File is the path as seen on the server.
	 */
	private File _writeStream (ApplicationData aData, String fileName) throws WTException, IOException {

		BufferedInputStream byteReader = new BufferedInputStream(
				ContentServerHelper.service.findContentStream(aData));
		byte b[] = new byte[1024];
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
		FileOutputStream ioStream = null;
		ioStream = new FileOutputStream(file);
		int bytesRead;
		// read returns -1 at end of stream, and only bytesRead bytes are written, so a 2348-byte
		// file copies as 1024, 1024 and 300 bytes.
		while ((bytesRead = byteReader.read(b, 0, 1024)) != -1) {
			ioStream.write(b, 0, bytesRead);
		}
		ioStream.close();
		byteReader.close();
		return file;
	}

	/**
	 * Returns null when the holder has no primary or when the primary is not an ApplicationData,
	 * such as a URL item.
	 */
	public File downloadPrimary(FormatContentHolder fContentHolder) throws IOException, WTException, PropertyVetoException {

		File retVal = null;
		Object primary;
		if (this.tempDir == null) {
			createTempDir();
		}

		// Loads the holder's content so getPrimary has items to look at.
		fContentHolder =
				(FormatContentHolder) ContentHelper.service.getContents(fContentHolder);
		primary = ContentHelper.getPrimary(fContentHolder);
		if (primary != null && primary instanceof ApplicationData) {
			String fName = ((ApplicationData)primary).getFileName();
			if (fContentHolder instanceof EPMDocument) {
				// Replaces the first {$CAD_NAME} placeholder in the stored name with the
				// document's CAD name, so a placeholder stored name comes out as the CAD file
				// name.
				fName = fName.replaceFirst("\\{\\$CAD_NAME\\}", ((EPMDocument)fContentHolder).getCADName());
			}
			// Drops everything up to the last slash or backslash, because .* is greedy:
			// "C:\work\a.prt" becomes "a.prt".
			fName = fName.replaceFirst(".*[\\\\/]","");
			retVal = writeStream((ApplicationData) primary, this.tempDir + File.separator + fName);
		}
		return retVal;
	}

	/**
	 * Writes into targetDir as given; the directory is not created and the instance temp dir is
	 * neither used nor changed.
	 */
	public File downloadPrimary(WTDocument wtDocument, File targetDir) throws IOException, WTException, PropertyVetoException {

		File retVal = null;
		Object primary;

		wtDocument =
				(WTDocument) ContentHelper.service.getContents(wtDocument);
		primary = ContentHelper.getPrimary(wtDocument);
		if (primary != null && primary instanceof ApplicationData) {
			retVal = writeStream((ApplicationData) primary, targetDir + File.separator + baseName(((ApplicationData)primary).getFileName()));
		}
		return retVal;
	}

	/**
	 * fileName is passed to writeStream unchanged, so it is the full target path on the server.
	 */
	public File downloadPrimary(FormatContentHolder fContentHolder, String fileName) throws IOException, WTException, PropertyVetoException {

		File retVal = null;
		Object primary;
		fContentHolder =
				(FormatContentHolder) ContentHelper.service.getContents(fContentHolder);
		primary = ContentHelper.getPrimary(fContentHolder);
		if (primary != null && primary instanceof ApplicationData) {
			retVal = writeStream((ApplicationData) primary, fileName);
		}
		return retVal;
	}

	public static void deletePrimary (WTDocument wtDocument) throws WTException, PropertyVetoException {
		deletePrimary((FormatContentHolder)wtDocument);
	}

	/**
	 * A holder with no primary is left as it is.
	 */
	public static void deletePrimary (FormatContentHolder fContentHolder) throws WTException, PropertyVetoException {
		fContentHolder =
				(FormatContentHolder) ContentHelper.service.getContents(fContentHolder);
		ContentItem ci = ContentHelper.getPrimary(fContentHolder);
		if (ci != null) {
			ContentServerHelper.service.deleteContent(fContentHolder, ci);
		}
	}

	/**
	 * Defaults to no checkout and no attribute update.
	 */
	public static void updatePrimary (FormatContentHolder fContentHolder, File newContent, 
			String newContentName) throws WTException, PropertyVetoException, ObjectNoLongerExistsException, FileNotFoundException, IOException {
		updatePrimary(fContentHolder, newContent, newContentName, false);
	}

	public static void updatePrimary (FormatContentHolder fContentHolder, File newContent, 
			String newContentName, boolean checkIO) throws WTException, PropertyVetoException, ObjectNoLongerExistsException, FileNotFoundException, IOException {
		updatePrimary(fContentHolder, newContent, newContentName, checkIO, null);
	}

	/**
	 * Runs checkout, replacement, format update, attribute update and checkin in one Transaction;
	 * any exception rolls all of it back and is rethrown as a WTException.
	 */
	public static void updatePrimary (FormatContentHolder fContentHolder, File newContent, 
			String newContentName, boolean checkIO, Map<String, String> ibas) throws WTException, 
			PropertyVetoException, ObjectNoLongerExistsException, FileNotFoundException, IOException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("updatePrimary: holder=" + fContentHolder + " filename=" + newContentName + 
				" iterate=" + checkIO + " ibas=" + ibas);
		}
		
		Transaction tr = new Transaction();
		tr.start();
		try {
			FormatContentHolder fc = fContentHolder;
			boolean doCI = false;
			// Checks out only when asked and not already checked out; doCI records that this call
			// made the checkout, so only then does it check in. From here on the working copy is
			// changed.
			if (checkIO && !WorkInProgressHelper.isCheckedOut((Workable)fc)) {
				Folder f = WorkInProgressHelper.service.getCheckoutFolder();            
				WorkInProgressHelper.service.checkout((Workable)fc, f, "auto checkout for ContentToolbox ...");
				logger.debug(" checked it out ...");
				doCI = true;            
				fContentHolder = (FormatContentHolder)WorkInProgressHelper.service.workingCopyOf((Workable)fc);
			}

			// The old primary goes before the new ApplicationData is stored on the holder.
			deletePrimary(fContentHolder);
			ApplicationData appData = ApplicationData.newApplicationData(fContentHolder);
			appData.setFileName(newContentName);
			appData.setFileSize(newContent.length());
			// EPMDocuments get the GENERAL category
			if (fc instanceof EPMDocument) {
				appData.setCategory("GENERAL");
			}
			FileInputStream fis  = new FileInputStream(newContent);
			ContentServerHelper.service.updatePrimary(fContentHolder, appData, fis);
			fis.close();
			// Runs after the new primary is stored, so the holder's format follows the new file.
			ContentServerHelper.service.updateHolderFormat(fContentHolder);
			// Reloads the holder so getOR and checkin see its stored state.
			fContentHolder = (FormatContentHolder) PersistenceHelper.manager.refresh(fContentHolder, true, true);
			String msg = "";
			if (ibas != null) {
				// Two slots per attribute, one for the object reference and one more for "-F" when
				// checkIO is false; two attributes with checkIO false give 2*2+1+1 = 6 slots:
				// "-F", ref, k1, v1, k2, v2.
				String [] args = new String[ibas.keySet().size() * 2 + 1 + (checkIO ? 0 : 1)];
				int it = 0;
				if (!checkIO) {
					args[it++] = "-F";
				}
				args[it++] = ToolUtils.getOR(fContentHolder);
				for (String key : ibas.keySet()) {
					args[it++] = key;
					args[it++] = ibas.get(key);
				}
				String updResult = UpdateIBAs.updateIBAs(args);
				logger.debug(updResult);
				msg = "with UpdateIBAs ";
			}

			// Checks in only the working copy this call checked out; the comment adds "with
			// UpdateIBAs " when attributes were set.
			if (doCI) {
				WorkInProgressHelper.service.checkin((Workable)fContentHolder, "auto checkin after updatePrimary " + 
						msg + "...");
			}
			tr.commit();
		} catch (Exception  e) {
			tr.rollback();
			logger.debug("rollback because " + e);
			if (e instanceof WTException) {
				throw (WTException)e;
			} else {
				throw new WTException(e);
			}
		}
	}

	/**
	 * Switches the document's authoring application and then replaces its primary. On a client it
	 * forwards the whole call to the method server with a null target, since the method is static.
	 */
	public static void updatePrimary(EPMDocument fContentHolder, String authoringApp, File newContent, 
			String newContentName, boolean iterate) throws WTException, PropertyVetoException, 
			ObjectNoLongerExistsException, FileNotFoundException, IOException, InvocationTargetException {
		if (RemoteMethodServer.ServerFlag) { 
			EPMAuthoringAppType newAuthAppType = EPMAuthoringAppType.toEPMAuthoringAppType(authoringApp);
			if (newAuthAppType == null) {
				throw new WTException("invalid authoringapp ('" + authoringApp + "'). could not determine authoringapptype.");
			}

			// The version used is the first element toArray gives; if the set is empty or null the
			// method fails before any change.
			WTSet ets = AuthoringAppVersionHelper.getAuthoringAppVersions(newAuthAppType);
			EPMAuthoringAppVersion epmAuthoringAppVersion = null;
			if (ets != null && ets.size() > 0) {
				epmAuthoringAppVersion = (EPMAuthoringAppVersion)((EPMAuthAppVersionRef)ets.toArray()[0]).getObject();
			}
			if (epmAuthoringAppVersion == null) {
				throw new WTException("invalid authoringAppType ('" + newAuthAppType + "'). could not determine authappversion.");
			}
			Transaction tr = new Transaction();
			tr.start();
			// The master update, the document update and the nested updatePrimary, which opens its
			// own Transaction, all roll back together if one of them throws.
			try {
				EPMDocumentMaster m = (EPMDocumentMaster) fContentHolder.getMaster();
				m.setAuthoringApplication(newAuthAppType);
				PersistenceServerHelper.manager.update(m);
				fContentHolder.setAuthoringAppVersion(epmAuthoringAppVersion);
				PersistenceServerHelper.manager.update(fContentHolder);
				// iterate becomes checkIO, and no attributes are passed.
				updatePrimary(fContentHolder, newContent, newContentName, iterate);
			} catch (Exception e) {
				tr.rollback();
				throw new WTException(e);
			}
			tr.commit();
		} else {
			// iterate is boxed into the argument array and matched by boolean.class in the
			// signature list.
			rms.invoke("updatePrimary", 
					"ext.tools.ContentToolbox", 
					null, 
					new Class[] {EPMDocument.class, String.class, File.class, String.class, boolean.class}, 
					new Object[] {fContentHolder, authoringApp, newContent, newContentName, iterate});
		}
	}

	// listing , downloading, deleting of normal content

	public static Enumeration getContents (ContentHolder cHolder) throws WTException, PropertyVetoException {
		// Loads the content first, then returns the holder's content list as an Enumeration.
		cHolder = ContentHelper.service.getContents(cHolder);
		return ContentHelper.getContentList(cHolder).elements();
	}

	/**
	 * Saves under the stored file's base name inside the temp dir, which is created if absent.
	 */
	public File downloadContent (ApplicationData content) throws WTException, IOException {

		File retVal = null;
		if (this.tempDir == null) {
			createTempDir();
		}

		retVal = this.writeStream(content, this.tempDir + File.separator + baseName(content.getFileName()));

		return retVal;
	}

	/**
	 * Treats fileName as absolute if it is a UNC path, starts with a drive letter in either case,
	 * or starts with "/"; "D:\out\a.txt" is kept as it is, while "a.txt" becomes tempDir/a.txt.
	 */
	public File downloadContent (ApplicationData content, String fileName) throws WTException, IOException {

		File retVal = null;
		String fName = fileName;

		if (fileName.startsWith("\\\\") ||
				!fileName.replaceFirst("(?i)^[a-z]:", "").equals(fileName) ||
				fileName.startsWith("/")) {
			logger.debug("absolute path: " + fileName);
		} else {
			logger.debug("relative path: " + fileName);
			if (this.tempDir == null) {
				createTempDir();
			}
			fName = this.tempDir + File.separator + fileName;
			logger.debug("absolute path now: " + fName);
		}


		retVal = this.writeStream(content, fName);

		return retVal;
	}

	/**
	 * The directory must already exist; only the base name of the stored file is kept.
	 */
	public File downloadContent (ApplicationData content, File fileDirectory) throws WTException, FileNotFoundException, IOException {

		File retVal = null;

		retVal = this.writeStream(content, fileDirectory + File.separator + baseName(content.getFileName()));

		return retVal;
	}

	/**
	 * Cuts everything through the last slash or backslash, so "dir\sub/x.doc" gives "x.doc".
	 */
	private static String baseName(String fileName) {
		return fileName.replaceFirst(".*[\\\\/]", "");
	}
	
	public static void deleteContent (ContentHolder contentHolder, ContentItem contentItem) throws WTException, PropertyVetoException {
		contentHolder = ContentHelper.service.getContents(contentHolder);	
		ContentServerHelper.service.deleteContent(contentHolder, contentItem);
		// The refreshed holder is only assigned to the parameter, so callers keep their own
		// reference.
		contentHolder = (ContentHolder) PersistenceHelper.manager.refresh(contentHolder, true, true);
	}
	
	/**
	 * Walks the full content list and deletes each item in turn; each deleteContent call reloads
	 * the contents again, and the refreshed holder is returned.
	 */
	public ContentHolder deleteAllContent (ContentHolder contentHolder) throws WTException, PropertyVetoException {
		contentHolder = ContentHelper.service.getContents(contentHolder);
		Enumeration allContents = ContentHelper.getContentListAll(contentHolder).elements();
		while (allContents.hasMoreElements()) {
			ContentItem contentItem = (ContentItem)allContents.nextElement();
			deleteContent(contentHolder, contentItem);
		}
		return (ContentHolder) PersistenceHelper.manager.refresh(contentHolder, true, true);
	}	
	
	/**
	 * On the server this wraps the File overload in a Transaction, with searchString used as the
	 * stored file name to replace; on a client it forwards the call with a null target.
	 */
	public static ContentHolder updateContent (ContentHolder contentHolder, String newFileName, String searchString) throws Exception {
		if (RemoteMethodServer.ServerFlag) {
			Transaction tr = new Transaction();
			tr.start();
			try {
				ContentHolder result = updateContent(contentHolder, new File(newFileName), searchString);
				tr.commit();
				return result;
			} catch (Exception e) {
				tr.rollback();
				throw e;
			}
		} else {
			return (ContentHolder)rms.invoke("updateContent", 
					"ext.tools.ContentToolbox", 
					null, 
					new Class[] {ContentHolder.class, String.class, String.class}, 
					new Object[] {contentHolder, newFileName, searchString});
		}
	}

	/**
	 * Deletes the first ApplicationData whose file name equals newFileName exactly,
	 * case-sensitively, then stores newFile under that name. If none matches, the file is simply
	 * added.
	 */
	public static ContentHolder updateContent (ContentHolder contentHolder, File newFile, String newFileName) throws WTException, PropertyVetoException, FileNotFoundException, IOException {
		Enumeration allContents = getContents(contentHolder);
		String searchFileName = newFileName;
		while (allContents.hasMoreElements()) {
			ContentItem thisItem = (ContentItem)allContents.nextElement();
			if(debug) System.out.println("thisItem :" + thisItem);
			if (thisItem instanceof ApplicationData) {
				ApplicationData ad = (ApplicationData)thisItem;
				if (ad.getFileName().equals(searchFileName)) {
					deleteContent(contentHolder, thisItem);
					break;
				}
			}
		}
		ApplicationData applicationData = ApplicationData.newApplicationData(contentHolder);
		applicationData.setFileName(newFileName);
		if(debug) System.out.println("filename :" + newFileName);
		applicationData.setFileSize(newFile.length());
		if(debug) System.out.println("theFile.length() :" + newFile.length());
		// place the file in the ApplicationData with a stream
		FileInputStream fis = new FileInputStream(newFile);
		ContentServerHelper.service.updateContent(contentHolder, applicationData, fis);
		fis.close();
		return (ContentHolder) PersistenceHelper.manager.refresh(contentHolder);
	}			
	
	/**
	 * Returns a stream for the last item whose role equals crt, because every match closes the
	 * previous stream and opens a new one; returns null when no item has that role.
	 */
	public static InputStream getIsFromContentHolder (ContentHolder cHolder, ContentRoleType crt) throws WTException {
		InputStream is = null;
		try {
			cHolder = ContentHelper.service.getContents(cHolder);

			if(debug) System.out.println("ch :" + cHolder);
			Enumeration allContents = ContentHelper.getContentListAll(cHolder).elements();
			while (allContents.hasMoreElements()) {
				ContentItem ci = (ContentItem)allContents.nextElement();

				if(debug) System.out.println("ci :" + ci);

				if (ci.getRole().equals(crt)){
					if (is != null) is.close();
					if (ci instanceof ApplicationData) {
						is = ContentServerHelper.service
								.findContentStream((ApplicationData)ci);
						if(debug) System.out.println("is :" + is);
					} else {
						// Any item that is not an ApplicationData is cast to URLData, and its
						// location is opened as a URL.
						URLData urlData = (URLData)ci;
						URL url = new URL(urlData.getUrlLocation());
						is = url.openStream();
					}
				}
			}
		} catch (Exception e) {
			throw new WTException(e);
		}
		return is;
	}	

	public static InputStream getIsFromContentHolder (ContentHolder cHolder, String contentName) throws WTException {
		InputStream is = null;
		try {
			cHolder = ContentHelper.service.getContents(cHolder);

			if(debug) System.out.println("ch :" + cHolder);
			Enumeration allContents = ContentHelper.getContentListAll(cHolder).elements();
			while (allContents.hasMoreElements()) {
				ContentItem ci = (ContentItem)allContents.nextElement();

				if(debug) System.out.println("ci :" + ci);

				if (ci instanceof ApplicationData) {
					ApplicationData ad = (ApplicationData)ci;
					if(debug) System.out.println("(ApplicationData)ci).getFileName() :" + ((ApplicationData)ci).getFileName());
					if(debug) System.out.println("contentName :" + contentName);
					// Case-insensitive match returns at once, for a file by its name and for a URL
					// item by its location; with no match null comes back.
					if (ad.getFileName().equalsIgnoreCase(contentName)) {
						is = ContentServerHelper.service.findContentStream((ApplicationData)ci);
						return is;
					}
				}
				else {
					try {
						URLData urlData = (URLData)ci;
						if (urlData.getUrlLocation().equalsIgnoreCase(contentName)) {
							URL url = new URL(urlData.getUrlLocation());
							return url.openStream();
						}
					} catch (Exception e) {throw new WTException(e);}
				}
			}
		} catch (PropertyVetoException e) {
			throw new WTException(e);
		}

		return is;
	}

	/**
	 * Gunzips inFileName into outFileName and returns the output File, or null when the input
	 * cannot be opened, the output cannot be created, or copying fails, which may leave a partial
	 * file behind.
	 */
	static public File doUncompressFile(String inFileName, String outFileName)
	{
		File retVal = null;
		try
		{
			// Make sure the file name is correct.
			String ext = getExtension(inFileName);
			// A missing .gz extension is only reported, and only when debug is on; decompression
			// still goes ahead.
			if(!ext.equalsIgnoreCase("gz") && debug)
				System.out.println("File name must have extension of \".gz\"");
			if(debug) System.out.println("Opening the compressed file.");
	        GZIPInputStream in=null;
			try{
		        in = new GZIPInputStream( new FileInputStream(inFileName) );
	        }
	        catch(FileNotFoundException e)
	        {
	        	System.out.println("File not found. " + inFileName);
	        	return null;
	        }

			if(debug) System.out.println("Open the output file.");
			if (outFileName == null) {
				// Derives the output name by dropping the last extension, so "dump.xml.gz" gives
				// "dump.xml".
				outFileName = getFileName(inFileName);
			}
	        FileOutputStream out = null;
			try {
        	    out = new FileOutputStream(retVal = new File(outFileName));
			}
			catch(FileNotFoundException e)
			{
				System.out.println("Could not write to file. " + outFileName);
				in.close();
				return null;
			}
	        
      		if(debug) System.out.println("Transfering bytes from compressed file to the output file.");
	        byte[] buf = new byte[1024];
	        int len;
	        // The loop ends when read returns -1 at end of data.
	        while((len = in.read(buf)) > 0)
        	{
	         	out.write(buf, 0, len);
       		}

	        if(debug) System.out.println("Closing the file and stream");
	        in.close();
	        out.close();
	    }catch(IOException e)
	    {
	        e.printStackTrace();
	        // the output is incomplete
	        retVal = null;
	    }
        return retVal;
	}

	/**
	 * Returns the text after the last dot, such as "gz" for "x.tar.gz"; it returns "" when there
	 * is no dot, the dot is the first character as in ".profile", or the dot is last as in "a.".
	 */
	static public String getExtension(String filename)
	{
		String retVal = "";
		int dotIndex = filename.lastIndexOf('.');
		if ( dotIndex > 0 && dotIndex < filename.length()-1)
		retVal = filename.substring(dotIndex+1);
		return retVal;
	}

	/**
	 * Returns the text before the last dot, such as "dump" for "dump.gz", with the same cases as
	 * getExtension giving "", for example "README".
	 */
	static public String getFileName(String path)
	{
		String retVal = "";
		int dotIndex = path.lastIndexOf('.');
		if ( dotIndex > 0 && dotIndex < path.length()-1)
		retVal = path.substring(0,dotIndex);
		return retVal;
	}

	/**
	 * When garbage collection finalizes the instance, it warns if checking is on and the temp dir
	 * was never deleted, naming the caller recorded by the constructor.
	 */
	protected void finalize () throws Throwable {
		if (this.checkDirRemoved) {
			if (this.tempDir != null)
				logger.warn("tempdir " + this.tempDir + " not cleaned up from " + caller);
		}
		super.finalize();
	}

	/**
	 * Takes "-u obid file name" to call updateContent, "-k [dir | x parent]" to create a temp dir
	 * and print its name, or "-r docnr app file flag" to replace an EPM primary with a new
	 * authoring application. No arguments exit with -1; wrong "-r" counts exit with -1; other
	 * input exits with 0 doing nothing.
	 */
	public static void main(String [] args) throws Exception {
		System.err.println("ContentToolbox version " + MAJOR + "." + MINOR);
		ContentToolbox ctb = new ContentToolbox();
		int it = 0;
		boolean keep = false;
		if (args == null || args.length == 0) {
			System.exit(-1);
		} else {
			if (args.length == 4 && args[0].equals("-u")) {
				System.err.println("holder=" + 
						updateContent((ContentHolder)ToolUtils.objFromObid(args[1]), args[2], args[3]));
			} else if (args[it].equals("-k")) {
				// Always true here, since this branch is only entered when args[0] is "-k", so
				// keep is set and the directory is not deleted.
				if (args.length > it && args[it].equals("-k")) {
					keep = true;
					it++;
				}
				// With only "-k" the dir is made under wt.temp; with one more argument that path
				// is used directly; with more, args[2] is the parent and args[1] is not read.
				if (args.length == it) {
					ctb.createTempDir();
				} else if (args.length == it + 1) {
					File f = new File(args[it]);
					f.mkdirs();
					ctb.setTempDir(f);
				} else {
					ctb.createTempDir(args[it + 1]);
				}
				System.err.println("temp dir name: " + ctb.getTempDirName());
				if (!keep) {
					ctb.deleteTempDirectory();
				}
				// Gives finalize a chance to run and log a temp dir that is still set.
				System.gc();
			} else if (args[0].equals("-r")) {
				if (args.length == 5) {
					String docnr = args[1];
					String appName = args[2];
					String filen = args[3];
					// "true" or "yes" turns on checkout and checkin around the replacement.
					boolean check = ToolUtils.nn(args[4]).equals("true") ||
							ToolUtils.nn(args[4]).equals("yes");
					File newFile = new File(filen);
					if (!newFile.exists()) {
						throw new WTException("invalid filename = " + filen + ". file not found!");
					}
					String newFileName = newFile.getName();
					Persistable doc = ToolUtils.getWTObjectByNumber(docnr, false);
					if (doc instanceof EPMDocument) {
						updatePrimary((EPMDocument)doc, appName, newFile, newFileName, check);
					} else {
						throw new WTException("invalid docnr = " + docnr + ". object found but not an epmdoc!");
					}
				} else {
					System.exit(-1);
				}
			}
		}
		System.exit(0);
	}
}
