// Stand-in for the host's EPMContentHelper: the name under which a CAD document's content item is known.
package wt.epm.util;

import wt.content.ApplicationData;
import wt.content.ContentItem;
import wt.epm.EPMDocument;
import wt.util.WTException;

public class EPMContentHelper {
    /** the item's file name, with the {$CAD_NAME} placeholder replaced by the document's CAD name */
    public static String getContentName(EPMDocument doc, ContentItem item) throws WTException {
        if (!(item instanceof ApplicationData)) throw new WTException("no file name for " + item.getDisplayIdentifier());
        String name = ((ApplicationData)item).getFileName();
        return name == null ? null : name.replace("{$CAD_NAME}", doc.getCADName());
    }
}
