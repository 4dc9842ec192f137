/*
 * Records one use of a child part within a parent: the child's part number, how many are used, and
 * the item number it sits at in the parent.
 */
package ext.csg.medusa4;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class MedPartUsage implements Serializable {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedPartUsage");

	String number;
	int quantity;
	int itemNumber;

	public MedPartUsage(String number, int quantity, int itemNumber, String knownChildName) {
		this.number = number;
		this.quantity = quantity;
		this.itemNumber = itemNumber;
	}

	public String getNumber() {
		return number;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public int getQuantity() {
		return quantity;
	}
}
