/*
 * Holds one part: its number, its name, a set of attribute properties and a table of child usages,
 * which MedData keys by item number.
 */
package ext.csg.medusa4;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.Logger;

public class MedPartDefinition implements Serializable {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedPartDefinition");

	String number;
	String name;
	Properties partIBAAtts;
	Hashtable partUsages;

	public MedPartDefinition(String number, String name, Properties partIBAAtts, Hashtable partUsages) {
		this.number = number;
		this.name = name;

		// Null arguments get empty collections, so callers can add to partIBAAtts and partUsages
		// without null checks.
		if (partIBAAtts == null)
			this.partIBAAtts = new Properties();
		else
			this.partIBAAtts = partIBAAtts;

		if (partUsages == null)
			this.partUsages = new Hashtable();
		else
			this.partUsages = partUsages;
	}

	public String getNumber() {
		return number;
	}

	public Hashtable getPartUsages() {
		return partUsages;
	}
}
