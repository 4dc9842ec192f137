// Stand-in for the host's URLData: a link held as content.
package wt.content;

public class URLData extends ContentItem {
    private String urlLocation;

    public static URLData newURLData(ContentHolder holder, String urlLocation) {
        URLData u = new URLData();
        u.init(holder);
        u.urlLocation = urlLocation;
        return u;
    }

    public String getUrlLocation() { return urlLocation; }
    public String getDisplayIdentifier() { return urlLocation; }
}
