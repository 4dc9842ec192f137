// Stand-in for the host's ContentItem: a content item kept in the store, held by its content holder.
package wt.content;

import wt.fc.Persistable;
import wt.fc.Store;
import wt.fc.WTObject;

public abstract class ContentItem extends WTObject implements Store.Held {
    private transient ContentHolder holder;
    private long holderId;
    private ContentRoleType role;

    protected void init(ContentHolder h) { holder = h; heldBy(); }

    public ContentRoleType getRole() { return role; }
    public void setRole(ContentRoleType role) { this.role = role; }

    public HolderToContent getHolderLink() { return new HolderToContent((ContentHolder)heldBy(), this); }

    public Persistable heldBy() {
        if (holderId == 0 && holder != null && holder.getPersistInfo().getObjectIdentifier() != null)
            holderId = holder.getPersistInfo().getObjectIdentifier().getId();
        Persistable p = holderId == 0 ? null : Store.get(holderId);
        return p != null ? p : holder;
    }

    public Persistable copyFor(Persistable newHolder) {
        ContentItem c = Store.copyAsNew(this);
        c.holder = (ContentHolder)newHolder;
        c.holderId = 0;
        c.heldBy();
        return c;
    }
}
