// Stand-in for the host's server-side content service: stores, reads and deletes the content items of a holder.
package wt.content;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Persistable;
import wt.fc.Store;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class ContentServiceSvr {
    /** the stored bytes of the item */
    public InputStream findContentStream(ApplicationData item) throws WTException {
        Persistable p = item.getPersistInfo().getObjectIdentifier() == null ? null : Store.get(item.getPersistInfo().getObjectIdentifier().getId());
        if (!(p instanceof ApplicationData)) throw new ObjectNoLongerExistsException(item);
        byte[] b = ((ApplicationData)p).content();
        return new ByteArrayInputStream(b == null ? new byte[0] : b);
    }

    /** stores the item as the holder's primary, in place of the one it had */
    public ApplicationData updatePrimary(FormatContentHolder holder, ApplicationData item, InputStream in) throws WTException, WTPropertyVetoException {
        Store.begin();
        try {
            ContentItem old = ContentHelper.getPrimary(holder);
            if (old != null && !old.equals(item)) Store.remove(old);
            item.setRole(ContentRoleType.PRIMARY);
            store(holder, item, in);
            Store.commit();
            return item;
        } catch (WTException | RuntimeException e) {
            Store.rollback();
            throw e;
        }
    }

    /** stores the item as content of the holder (secondary unless it has a role) */
    public ApplicationData updateContent(ContentHolder holder, ApplicationData item, InputStream in) throws WTException, WTPropertyVetoException {
        if (item.getRole() == null) item.setRole(ContentRoleType.SECONDARY);
        store(holder, item, in);
        return item;
    }

    /** stores a link as secondary content of the holder */
    public URLData updateContent(ContentHolder holder, URLData item) throws WTException, WTPropertyVetoException {
        if (item.getRole() == null) item.setRole(ContentRoleType.SECONDARY);
        check(holder, item);
        Store.put(item);
        return item;
    }

    public void deleteContent(ContentHolder holder, ContentItem item) throws WTException, WTPropertyVetoException {
        check(holder, item);
        if (!Store.contains(item)) throw new ObjectNoLongerExistsException(item);
        Store.remove(item);
    }

    /** stores the holder again after its primary changed */
    public FormatContentHolder updateHolderFormat(FormatContentHolder holder) throws WTException, WTPropertyVetoException {
        if (!Store.contains(holder)) throw new ObjectNoLongerExistsException(holder);
        Store.put(holder);
        return holder;
    }

    private static void check(ContentHolder holder, ContentItem item) throws WTException {
        if (!Store.contains(holder)) throw new ObjectNoLongerExistsException(holder);
        if (!holder.equals(item.heldBy())) throw new WTException(item.getDisplayIdentifier() + " is not content of " + holder);
    }

    private static void store(ContentHolder holder, ApplicationData item, InputStream in) throws WTException {
        check(holder, item);
        try {
            item.content(in.readAllBytes());
        } catch (IOException e) {
            throw new WTException(e);
        }
        Store.put(item);
    }
}
