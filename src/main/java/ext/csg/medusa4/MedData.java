/*
 * Moves a part structure between a line-based text file and a MedProperties object. The structure
 * is a table of part definitions keyed by part number, plus the first part number read. A PART
 * record is a header line, the part number and the name; an ITEM record is a header, the parent
 * part number, the item number, the child part number and the quantity.
 */
package ext.csg.medusa4;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class MedData {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedData");

	static final String PART = "PART";
	static final String ITEM = "ITEM";

	Hashtable partDefs;
	String firstPart;

	public MedData(String dataPath) throws Exception {
		readFromFile(dataPath);
	}

	public MedData(MedProperties mp) {
		readFromMedProperties(mp);
	}

	public void readFromMedProperties(MedProperties mp) {
		logger.debug("readfrommedprop mp, thisdoc="+mp.thisDoc);
		mp.dump();
		// The table itself is shared, not copied, so later changes through either object are seen
		// by both.
		partDefs = mp.partDefs;
		firstPart = mp.firstPart;
	}

	public void writeToMedProperties(MedProperties mp) {
		mp.partDefs = partDefs;
		mp.firstPart = firstPart;
	}

	public void readFromFile(String dataPath) throws Exception {
		BufferedReader in = null;

		partDefs = new Hashtable();
		firstPart = null;

		logger.debug("reading data from "+dataPath);

		try {
		in = new BufferedReader( new FileReader(dataPath) );

		String hdr = in.readLine();

		/** Each record starts with a PART or ITEM header line; other lines are skipped. */
		while (hdr != null) {
			hdr = hdr.trim();

			if (hdr.equals(PART)) {
				String partNumber = in.readLine().trim();
				String partName = in.readLine().trim();
				// A repeated part number replaces the earlier definition and drops any usages
				// already attached to it.
				partDefs.put(partNumber, new MedPartDefinition(partNumber,partName,null,null));
				logger.debug("PART:"+partNumber+"="+partName);
				if (firstPart == null)
					firstPart = partNumber;
			}
			else if (hdr.equals(ITEM)) {
				String partNumber = in.readLine().trim();
				String itemNumber = in.readLine().trim();
				String itemPartNumber = in.readLine().trim();
				String itemPartQuantity = in.readLine().trim();
				// The parent's PART record must come earlier in the file; a truncated record, or a
				// non-numeric item number or quantity, ends the read with an exception.
				Hashtable partUsages = ((MedPartDefinition)partDefs.get(partNumber)).partUsages;
				partUsages.put(itemNumber, new MedPartUsage(itemPartNumber, Integer.parseInt(itemPartQuantity),
					Integer.parseInt(itemNumber),""));
				logger.debug("ITEM:"+itemNumber+"="+partNumber);
			}

			hdr = in.readLine();
		}

		in.close();
		} finally {
		try {
			if (in != null)
				in.close();
		}
		catch (IOException  e) {
			e.printStackTrace();
		}
		}
	}

	public void writeToFile(String dataPath) throws IOException {
		try {
		PrintWriter out = new PrintWriter( new FileWriter(dataPath) );

		// Hashtable order decides the record order, and firstPart is not written, so a re-read
		// takes whichever part comes out first as firstPart.
		for (Enumeration e = partDefs.elements(); e.hasMoreElements(); ) {
			MedPartDefinition partDef = (MedPartDefinition)e.nextElement();

			out.println(PART);
			out.println(partDef.number);
			out.println(partDef.name);

			Hashtable partUsages = partDef.partUsages;
			for (Enumeration ei = partUsages.elements(); ei.hasMoreElements(); ) {
				MedPartUsage mpu = (MedPartUsage)ei.nextElement();
				out.println(ITEM);
				out.println(partDef.number);
				out.println(mpu.itemNumber);
				out.println(mpu.number);
				out.println(mpu.quantity);
				// This extra line is not a header, so readFromFile skips it while looking for the
				// next record.
				out.println("mm");
			}
		}

		out.close();
		// PrintWriter keeps write errors to itself; checkError reports them.
		if (out.checkError())
			throw new IOException("could not write " + dataPath);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
