package ext.csg.medusa4;

import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.apache.log4j.Logger;

/**
 * Settings are read once, when the class is first loaded; later edits to the bundle are not seen
 * until the class is loaded again.
 */
public class MedCustom {
	public static final String CVSVersion = "$Header$";

	static Logger logger = Logger.getLogger("ext.csg.medusa4.MedCustom");
	/** Read from the "ignoreUsedPartsMissingErrors" property; true only if
		the property is set to "true".
	*/
	public static boolean IGNORE_USED_PARTS_MISSING_ERRORS;

	/** This determines if publish should fire after a checkin.  Read from the
		"publishOnCheckin" property; true unless the property is set to "false".
	*/
	public static boolean PUBLISH_CHECKIN;

	/** This determines if publish should fire after an object create.  Read
		from the "publishOnCreate" property; true unless the property is set
		to "false".
	*/
	public static boolean PUBLISH_CREATE;

	private static PropertyResourceBundle prb = null;

	static {
		// getBundle throws MissingResourceException if "ext.csg.medusa4.medusa" cannot be found,
		// so class loading fails instead of leaving prb null.
		if (prb == null)
			prb = (PropertyResourceBundle)PropertyResourceBundle.getBundle("ext.csg.medusa4.medusa");

		// Publishing is on by default: an absent key, an empty value or anything but "false" (in
		// any case) leaves it true.
		String str = get("publishOnCheckin");

		if (str != null && str.length() > 0 && str.equalsIgnoreCase("false"))
			PUBLISH_CHECKIN = false;
		else
			PUBLISH_CHECKIN = true;

		str = get("publishOnCreate");

		if (str != null && str.length() > 0 && str.equalsIgnoreCase("false"))
			PUBLISH_CREATE = false;
		else
			PUBLISH_CREATE = true;

		// This flag is the opposite: only "true", in any case, turns it on.
		str = get("ignoreUsedPartsMissingErrors");

		if (str != null && str.length() > 0 && str.equalsIgnoreCase("true"))
			IGNORE_USED_PARTS_MISSING_ERRORS = true;
		else
			IGNORE_USED_PARTS_MISSING_ERRORS = false;

		logger.debug("static init done.");
	}

	/**
	 *	get-- In case of exception will return null.
	 */
	public static String get(String prop) {
		try {
			return prb.getString(prop);
		}
		catch (MissingResourceException e) {
			logger.debug("MissingResourceException: "+e.getMessage()+" for property " + prop);
		}

		return null;
	}

	/**
	 *	get-- In case of non-existence property return the default provided.
	 */
	public static String get(String prop, String dflt) {
		// Unlike get(String), a missing key is not logged.
		try {
			return prb.getString(prop);
		}
		catch (MissingResourceException e) {
		}

		return dflt;
	}
}
