// Stand-in for the host's ContentHelper: the content items of a holder, read from the store.
package wt.content;

import java.util.Vector;
import wt.fc.Store;

public class ContentHelper {
    public static final ContentService service = new ContentService();

    /** all items of the holder, primary and secondary, by ascending id */
    public static Vector getContentListAll(ContentHolder holder) {
        Vector rc = new Vector();
        if (holder.getPersistInfo().getObjectIdentifier() == null) return rc;
        for (Store.Held h : Store.heldBy(holder)) if (h instanceof ContentItem) rc.add(h);
        return rc;
    }

    /** the secondary items of the holder */
    public static Vector getContentList(ContentHolder holder) {
        Vector rc = new Vector();
        for (Object o : getContentListAll(holder))
            if (ContentRoleType.SECONDARY.equals(((ContentItem)o).getRole())) rc.add(o);
        return rc;
    }

    /** the primary item of the holder, or null */
    public static ContentItem getPrimary(FormatContentHolder holder) {
        for (Object o : getContentListAll(holder))
            if (ContentRoleType.PRIMARY.equals(((ContentItem)o).getRole())) return (ContentItem)o;
        return null;
    }
}
