// Stand-in for the host's HolderToContent: the tie between a content holder and one of its items.
package wt.content;

public class HolderToContent implements java.io.Serializable {
    private final ContentHolder holder;
    private final ContentItem item;

    public HolderToContent(ContentHolder holder, ContentItem item) { this.holder = holder; this.item = item; }

    public ContentHolder getContentHolder() { return holder; }
}
