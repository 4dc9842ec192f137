// Stand-in for the host's ContentRoleType: the role of a content item in its holder (PRIMARY, SECONDARY).
package wt.content;

public class ContentRoleType implements java.io.Serializable {
    /**
     * Just two roles here; the library also defines others, like THUMBNAIL.
     */
    public static final ContentRoleType PRIMARY = new ContentRoleType("PRIMARY");
    public static final ContentRoleType SECONDARY = new ContentRoleType("SECONDARY");
    private final String name;

    private ContentRoleType(String name) { this.name = name; }

    public String getStringValue() { return name; }
    public boolean equals(Object o) { return o instanceof ContentRoleType && ((ContentRoleType)o).name.equals(name); }
    public int hashCode() { return name.hashCode(); }
    public String toString() { return name; }
}
