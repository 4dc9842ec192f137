/*
 * Carries a part structure, together with a session id and a document reference, as one
 * serializable object. putMedData fills the structure from a text file and getMedData writes it to
 * one, both through MedData.
 */
package ext.csg.medusa4;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import wt.epm.EPMDocument;

public class MedProperties implements Serializable {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedProperties");

	private static final String RESOURCE = "ext.csg.medusa4.medusaResource";
	private static final String CLASSNAME = MedProperties.class.getName();

	public String sessionId;
	public Hashtable partDefs = new Hashtable();
	public String firstPart = null;
	public EPMDocument thisDoc = null;

	public static void main(String[] args) throws Exception {
		new MedProperties().dump();
		System.exit(0);
	}

	public void putMedData(String dataPath) throws Exception {
		MedData md = new MedData(dataPath);
		md.writeToMedProperties(this);
	}

	public void getMedData(String dataPath) throws IOException {
		// MedData logs this object's fields before taking its table, then writes the PART and ITEM
		// layout that putMedData reads back.
		MedData md = new MedData(this);
		md.writeToFile(dataPath);
	}

	public void dump() {
		System.out.println("dumping MedProperties to log4j.log");
		logger.debug("sessionId = "+sessionId);
		logger.debug("firstPart = "+firstPart);
		logger.debug("partDefs = "+partDefs);
		logger.debug("thisDoc = "+thisDoc);
	}
}
