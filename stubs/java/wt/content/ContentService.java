// Stand-in for the host's content service: loads a holder's content.
package wt.content;

import wt.fc.ObjectNoLongerExistsException;
import wt.fc.Store;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class ContentService {
    /** the holder, whose items ContentHelper then reads from the store; a holder that is gone fails */
    public ContentHolder getContents(ContentHolder holder) throws WTException, WTPropertyVetoException {
        if (holder.getPersistInfo().getObjectIdentifier() != null && !Store.contains(holder))
            throw new ObjectNoLongerExistsException(holder);
        return holder;
    }
}
